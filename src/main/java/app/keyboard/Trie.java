/*
 * Stores words as a character tree for prefix lookup. insert walks or creates one child per
 * character and marks the last node as a word end. getWordsWithPrefix walks the prefix and returns
 * every word under the node it reaches.
 */
package app.keyboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Trie {

    public boolean endOfWord;
    public final Map<Character, Trie> children;
    /**
     * Full text from the root to this node; null only at a root made with the no-argument
     * constructor.
     */
    public String prefix;

    public Trie() {
        this.endOfWord = false;
        this.prefix = null;
        this.children = new HashMap<Character, Trie>();
    }

    public Trie(String prefix) {
        this.endOfWord = false;
        this.prefix = prefix;
        this.children = new HashMap<Character, Trie>();
    }

    public void insert(String word) {
        if (word == null) {
            throw new IllegalArgumentException("Cannot add null to a Trie");
        }
        Trie trie = this;
        for (char c : word.toCharArray()) {
            if (!trie.children.containsKey(c)) {
                // Example: inserting "cat" then "car" makes nodes "c", "ca" and "cat", then only
                // "car" is new.
                String prefix = trie.prefix == null ? Character.toString(c) : trie.prefix + c;
                Trie child = new Trie(prefix);
                trie.children.put(c, child);
            }
            trie = trie.children.get(c);
        }
        // An empty word marks the root itself, whose prefix is null, so collectWords then returns
        // null among the words.
        trie.endOfWord = true;
    }

    public Collection<String> collectWords() {
        List<String> result = new ArrayList<String>();
        if (this.endOfWord) {
            result.add(this.prefix);
        }
        // Children come in HashMap order, so results come back unsorted.
        for (Map.Entry<Character, Trie> entry : this.children.entrySet()) {
            result.addAll(entry.getValue().collectWords());
        }
        return result;
    }

    public Collection<String> getWordsWithPrefix(String prefix) {
        Trie trie = this;
        // An empty prefix skips the loop and returns every word in the trie.
        for (char c : prefix.toCharArray()) {
            if (!trie.children.containsKey(c)) {
                return Collections.emptyList();
            }
            trie = trie.children.get(c);
        }
        return trie.collectWords();
    }

}
