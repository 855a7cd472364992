/*
 * Checks text against blocked words read from filter.txt on the first call.
 */
package game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WordFilter {

    /**
     * Stays non-null once built, even after a failed load, so loading is never retried.
     */
    private static Array<char[]> blockedWords;

    public static boolean isAllowed(String text){
        if (blockedWords == null){
            blockedWords = new Array<>();
            try {
                FileHandle filter = Gdx.files.internal("filter.txt");
                // Read as GBK; each line adds the part before its first '|', and lines without '|'
                // are skipped.
                BufferedReader reader = new BufferedReader(new InputStreamReader(filter.read(),"gbk"));
                String line;
                int separator;
                String word;
                while ((line = reader.readLine()) != null){
                    separator = line.indexOf("|");
                    if (separator != -1){
                        word = line.substring(0,separator);
                        blockedWords.add(word.toCharArray());
                    }
                }
            } catch (IOException e){
                // Failures are only printed, keeping whatever words were read so far.
                e.printStackTrace();
            }
        }
        // Null or blank text is always allowed.
        if (text != null && text.trim().length() != 0){
            char[] chars = text.toCharArray();
            for (int i = 0, n = blockedWords.size; i < n; i++){
                char[] word = blockedWords.get(i);
                boolean match;
                int count = 0;
                // A word matches when each of its characters appears anywhere in the text, in any
                // order: "ab" matches "b x a". An empty word, from a line starting with '|',
                // matches every non-blank text.
                for (int j = 0; j < word.length; j++){
                    match = false;
                    for (int t = 0; t < chars.length; t++){
                        if (word[j] == chars[t]){
                            match = true;
                            count++;
                            break;
                        }
                    }
                    if (!match) break;
                }
                if (count == word.length) return false;
            }
        }
        return true;
    }
}
