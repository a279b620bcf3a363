/*
 * Builds the auto-complete Trie from a word list stream off the main thread. The constructor sets
 * an empty Trie at once and starts LoadTask. When loading ends, onPostExecute swaps the field to
 * the filled Trie, so readers see no words until then.
 */
package app.keyboard;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DictionaryLoader {
    public Trie trie;

    public static DictionaryLoader instance;


    /**
     * Non-static inner task, so onPostExecute can write the enclosing loader's trie field.
     */
    public class LoadTask extends AsyncTask<InputStream, Void, Trie> {
        @Override
        public Trie doInBackground(InputStream... streams) {
            try {
                InputStream stream = streams[0];
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                Trie trie = new Trie();
                String line;
                while ((line = reader.readLine()) != null) {
                    // One word per line; surrounding whitespace is trimmed, so a blank line
                    // inserts the empty string.
                    trie.insert(line.trim());
                }
                return trie;
            } catch (Exception e) {
                String TAG = "pakplagetypelog_" + LoadTask.class.getName();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw, true);
                e.printStackTrace(pw);
                Log.d(TAG, "Cannot load auto-complete trie for English: " + sw.getBuffer().toString());
                // Any read error still yields an empty Trie, which onPostExecute installs in place
                // of the placeholder.
                return new Trie();
            } finally {
                // The word list's stream is released whether the read succeeded or failed.
                try {
                    streams[0].close();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onPostExecute(Trie trie) {
            DictionaryLoader.this.trie = trie;
        }
    }

    public DictionaryLoader(InputStream eng) {
        this.trie = new Trie();
        new LoadTask().execute(eng);
    }

}
