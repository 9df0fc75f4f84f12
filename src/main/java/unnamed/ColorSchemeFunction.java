/*
 * Maps an input to a value through a branch picked by the selector fixed at construction, so one
 * class can serve as several different Function callbacks. Case 0 takes a Character and yields a
 * fresh empty ArrayList, while cases 1 to 27 and the default take a DynamicScheme. The default
 * branch builds a DynamicColor named "background" whose two function arguments are new instances
 * of this class with selectors 21 and 22, so one instance creates others of its own kind.
 * Instances share no state beyond that construction.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;
import com.google.android.material.color.utilities.Variant;

import java.util.ArrayList;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.apache.commons.codec.language.DaitchMokotoffSoundex;

public final class ColorSchemeFunction implements Function {
    /**
     * Picks the branch in apply; any value outside 0 to 27, negatives included, takes the default
     * branch.
     */
    public final int selector;

    public ColorSchemeFunction(int n) {
        this.selector = n;
    }

    public ColorSchemeFunction(MaterialDynamicColors materialDynamicColors, int n) {
        this.selector = n;
    }

    @Override
    public final Object apply(Object obj) {
        // Each branch casts obj first, so an argument of the wrong type fails with
        // ClassCastException before any other step of that branch.
        switch (this.selector) {
            case 0: {
                // Returns a new ArrayList on every call whatever the character, so a caller can
                // add to it without touching the result of any other call.
                Character character = (Character) obj;
                Pattern pattern = DaitchMokotoffSoundex.a_2;
                return new ArrayList<>();
            }
            case 1: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                // getClass() works here as a null check: a null scheme raises NullPointerException
                // and a non-null one yields null. Cases 3, 5, 7, 9, 11, 13, 16, 19, 21, 23, 24 and
                // 26 follow the same pattern.
                dynamicScheme.getClass();
                return null;
            }
            case 2: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                // Hands the scheme to MaterialDynamicColors.e before the branch ends; case 4 does
                // the same.
                MaterialDynamicColors.e(dynamicScheme);
                throw null;
            }
            case 3: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 4: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                MaterialDynamicColors.e(dynamicScheme);
                throw null;
            }
            case 5: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 6: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                throw null;
            }
            case 7: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 8: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                throw null;
            }
            case 9: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 10: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                throw null;
            }
            case 11: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 12: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                throw null;
            }
            case 13: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 14: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                throw null;
            }
            case 15: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                throw null;
            }
            case 16: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 17: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                throw null;
            }
            case 18: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                throw null;
            }
            case 19: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 20: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                // Case 20 is the only branch that tests the scheme, through
                // MaterialDynamicColors.d.
                if (MaterialDynamicColors.d(dynamicScheme)) {
                    throw null;
                }
                Variant variant = Variant.MONOCHROME;
                throw null;
            }
            case 21: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 22: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                throw null;
            }
            case 23: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 24: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 25: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                throw null;
            }
            case 26: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                dynamicScheme.getClass();
                return null;
            }
            case 27: {
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                throw null;
            }
            default: {
                // Any selector not listed, such as 28 or -1, lands here and builds a new
                // DynamicColor on each call; the nested selector-21 and selector-22 instances are
                // also created per call, so two results never share callback objects.
                DynamicScheme dynamicScheme = (DynamicScheme) obj;
                return new DynamicColor("background", new ColorSchemeFunction(21), new ColorSchemeFunction(22), true, null, null, null);
            }
        }
    }
}
