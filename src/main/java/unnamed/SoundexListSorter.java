/*
 * Takes a Character key and a List, and sorts that list in place with the codec package's
 * comparator a; the character itself plays no part in the ordering.
 */
package unnamed;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

import org.apache.commons.codec.language.DaitchMokotoffSoundex;

public final class SoundexListSorter implements BiConsumer {
    @Override
    public final void accept(Object digraph, Object list) {
        Character character = (Character) digraph;
        List digraphs = (List) list;
        Pattern pattern = DaitchMokotoffSoundex.a_2;
        digraphs.sort(new org.apache.commons.codec.language.a());
    }
}
