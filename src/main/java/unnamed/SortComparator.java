/*
 * Provides five orderings selected by type: byte arrays, granted permission children by risk,
 * permission groups by highest risk, phoneme texts, and class names with org.apache.tika names
 * placed last. The adapter constructor fixes type 2 and does not keep the adapter.
 */
package unnamed;

import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailGroupAdapter;
import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailGroupItem;

import java.util.Comparator;

import org.apache.commons.codec.language.bm.Rule;

public final class SortComparator implements Comparator {

    public final int type;

    public SortComparator(int type) {
        this.type = type;
    }

    public SortComparator(PermissionDetailGroupAdapter adapter) {
        this.type = 2;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = 0;
        int i2 = -1;
        switch (this.type) {
            case 0:
                byte[] bArr = (byte[]) obj;
                byte[] bArr2 = (byte[]) obj2;
                // Shorter arrays sort first. Equal lengths compare byte by byte as signed values,
                // so {1, -1} sorts before {1, 5} because -1 - 5 is negative.
                if (bArr.length != bArr2.length) {
                    return bArr.length - bArr2.length;
                }
                while (i < bArr.length) {
                    byte b = bArr[i];
                    byte b2 = bArr2[i];
                    if (b != b2) {
                        return b - b2;
                    }
                    i++;
                }
                return 0;
            case 1:
                PermissionDetailGroupItem.Child child = (PermissionDetailGroupItem.Child) obj;
                PermissionDetailGroupItem.Child child2 = (PermissionDetailGroupItem.Child) obj2;
                // Descending by risk level, with arguments swapped to reverse the order. Ungranted
                // children count as -1, so they sort after granted children with non-negative
                // levels.
                return Integer.compare(child2.isGranted() ? child2.risk.getLevel() : -1, child.isGranted() ? child.risk.getLevel() : -1);
            case 2:
                PermissionDetailGroupItem item = (PermissionDetailGroupItem) obj;
                // Groups are ordered by their highest risk level, highest first.
                return Integer.compare(PermissionDetailGroupAdapter.getHighestRisk((PermissionDetailGroupItem) obj2).getLevel(), PermissionDetailGroupAdapter.getHighestRisk(item).getLevel());
            case 3:
                Rule.Phoneme phoneme = (Rule.Phoneme) obj;
                Rule.Phoneme phoneme2 = (Rule.Phoneme) obj2;
                int length = phoneme.getPhonemeText().length();
                int length2 = phoneme2.getPhonemeText().length();
                // Character-by-character comparison in which a text that is a prefix of the other
                // sorts first, so "ab" comes before "abc".
                while (i < length) {
                    if (i >= length2) {
                        return 1;
                    }
                    int charAt = phoneme.getPhonemeText().charAt(i) - phoneme2.getPhonemeText().charAt(i);
                    if (charAt != 0) {
                        return charAt;
                    }
                    i++;
                }
                return length < length2 ? -1 : 0;
            default:
                String name = obj.getClass().getName();
                String name2 = obj2.getClass().getName();
                // Classes under org.apache.tika. sort after all others; within the same group,
                // class names compare lexically.
                boolean startsWith = name.startsWith("org.apache.tika.");
                if (startsWith == name2.startsWith("org.apache.tika.")) {
                    i2 = name.compareTo(name2);
                } else if (startsWith) {
                    i2 = 1;
                }
                return i2;
        }
    }
}
