/*
 * Supplies per-scheme functions for Material dynamic colors, one for each type, every one taking a
 * DynamicScheme argument. Several types return one color from the stored MaterialDynamicColors,
 * several return a new ToneDeltaPair, and type 6 computes a tone that contrasts with a background
 * tone. Types 0 to 15 have their own cases, and any other value behaves like type 14.
 */
package unnamed;

import com.google.android.material.color.utilities.ColorUtils;
import com.google.android.material.color.utilities.Contrast;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;
import com.google.android.material.color.utilities.ToneDeltaPair;
import com.google.android.material.color.utilities.TonePolarity;
import com.google.android.material.color.utilities.Variant;

import java.util.function.Function;

public final class DynamicColorFunction implements Function {

    public final int type;
    public final MaterialDynamicColors obj;

    public DynamicColorFunction(MaterialDynamicColors materialDynamicColors, int i) {
        this.type = i;
        this.obj = materialDynamicColors;
    }

    @Override
    public final Object apply(Object obj2) {
        switch (this.type) {
            // Types 1, 2, 3, 8, 10, 14 and the default follow this pattern. Each calls two color
            // getters of the stored set and returns a new ToneDeltaPair; the scheme is only cast.
            case 0:
                MaterialDynamicColors materialDynamicColors = this.obj;
                DynamicScheme dynamicScheme = (DynamicScheme) obj2;
                materialDynamicColors.g();
                materialDynamicColors.f();
                TonePolarity tonePolarity = TonePolarity.DARKER;
                return new ToneDeltaPair();
            case 1:
                MaterialDynamicColors materialDynamicColors2 = this.obj;
                DynamicScheme dynamicScheme2 = (DynamicScheme) obj2;
                materialDynamicColors2.k();
                materialDynamicColors2.j();
                TonePolarity tonePolarity2 = TonePolarity.DARKER;
                return new ToneDeltaPair();
            case 2:
                MaterialDynamicColors materialDynamicColors3 = this.obj;
                DynamicScheme dynamicScheme3 = (DynamicScheme) obj2;
                materialDynamicColors3.i();
                materialDynamicColors3.h();
                TonePolarity tonePolarity3 = TonePolarity.DARKER;
                return new ToneDeltaPair();
            case 3:
                MaterialDynamicColors materialDynamicColors4 = this.obj;
                DynamicScheme dynamicScheme4 = (DynamicScheme) obj2;
                materialDynamicColors4.g();
                materialDynamicColors4.f();
                TonePolarity tonePolarity4 = TonePolarity.DARKER;
                return new ToneDeltaPair();
            case 4:
                DynamicScheme dynamicScheme5 = (DynamicScheme) obj2;
                // Types 4, 5, 7, 9, 11, 12, 13 and 15 return one color of the stored set directly;
                // the scheme is only cast.
                return this.obj.f();
            case 5:
                DynamicScheme dynamicScheme6 = (DynamicScheme) obj2;
                return this.obj.a();
            case 6:
                MaterialDynamicColors materialDynamicColors5 = this.obj;
                DynamicScheme dynamicScheme7 = (DynamicScheme) obj2;
                // Only schemes for which MaterialDynamicColors.d returns true reach the tone
                // calculation.
                if (!MaterialDynamicColors.d(dynamicScheme7)) {
                    Variant variant = Variant.MONOCHROME;
                    throw null;
                }
                // The background tone comes from applying field a of the color returned by g() to
                // the scheme, read as a Double.
                double background = (Double) materialDynamicColors5.g().a.apply(dynamicScheme7);
                // Lighter candidate tone, -1 when none reaches the contrast ratio
                double lighter;
                // Background tones outside 0 to 100 give no lighter candidate.
                if (!(background < 0.0) && !(background > 100.0)) {
                    double converted = ColorUtils.b(background);
                    // Value that would give a 4.5 ratio above the converted background. For
                    // example, converted 20 gives (20 + 5) * 4.5 - 5 = 107.5, which is out of
                    // range, so there is no lighter candidate.
                    double candidate = (converted + 5.0) * 4.5 - 5.0;
                    if (!(candidate < 0.0) && !(candidate > 100.0)) {
                        double ratio = Contrast.b(candidate, converted);
                        double delta = Math.abs(ratio - 4.5);
                        // The candidate is accepted if its ratio reaches 4.5 or falls short by no
                        // more than 0.04.
                        if (!(ratio < 4.5) || !(delta > 0.04)) {
                            // Converted back by scaling with 116 and subtracting 16, then raised
                            // by 0.4. A result outside 0 to 100 is rejected.
                            lighter = ColorUtils.a(candidate / 100.0) * 116.0 - 16.0 + 0.4;
                            if (lighter < 0.0 || lighter > 100.0) {
                                lighter = -1.0;
                            }
                        } else {
                            lighter = -1.0;
                        }
                    } else {
                        lighter = -1.0;
                    }
                } else {
                    lighter = -1.0;
                }
                // Without a lighter candidate, tone 100 is used.
                if (lighter < 0.0) {
                    lighter = 100.0;
                }
                // Darker candidate tone, -1 when none reaches the contrast ratio
                double darker;
                if (!(background < 0.0) && !(background > 100.0)) {
                    double converted = ColorUtils.b(background);
                    // The darker target divides instead. For example, converted 20 gives 25 / 4.5
                    // - 5 ≈ 0.56.
                    double candidate = (converted + 5.0) / 4.5 - 5.0;
                    if (!(candidate < 0.0) && !(candidate > 100.0)) {
                        double ratio = Contrast.b(converted, candidate);
                        double delta = Math.abs(ratio - 4.5);
                        if (!(ratio < 4.5) || !(delta > 0.04)) {
                            // Same conversion as for the lighter tone, but 0.4 is subtracted,
                            // moving the tone further down.
                            darker = ColorUtils.a(candidate / 100.0) * 116.0 - 16.0 - 0.4;
                            if (darker < 0.0 || darker > 100.0) {
                                darker = -1.0;
                            }
                        } else {
                            darker = -1.0;
                        }
                    } else {
                        darker = -1.0;
                    }
                } else {
                    darker = -1.0;
                }
                // A missing darker candidate (-1) becomes tone 0.
                double darkerClamped = Math.max(0.0, darker);
                // The contrast of each candidate against the background decides which of the two
                // is returned.
                double lighterContrast = Contrast.a(lighter, background);
                double darkerContrast = Contrast.a(darkerClamped, background);
                // Backgrounds with a rounded tone below 60 prefer the lighter tone. The darker one
                // wins only if the lighter misses 4.5 and has lower contrast than the darker,
                // unless both are below 4.5 and within 0.1 of each other.
                if (Math.round(background) < 60L) {
                    int nearlyEqual = Math.abs(lighterContrast - darkerContrast) < 0.1 && lighterContrast < 4.5 && darkerContrast < 4.5 ? 1 : 0;
                    if (!(lighterContrast >= 4.5) && !(lighterContrast >= darkerContrast) && nearlyEqual == 0) {
                        lighter = darkerClamped;
                    }
                } else if (darkerContrast >= 4.5 || darkerContrast >= lighterContrast) {
                    lighter = darkerClamped;
                }
                return lighter;
            case 7:
                DynamicScheme dynamicScheme8 = (DynamicScheme) obj2;
                return this.obj.g();
            case 8:
                MaterialDynamicColors materialDynamicColors6 = this.obj;
                DynamicScheme dynamicScheme9 = (DynamicScheme) obj2;
                materialDynamicColors6.k();
                materialDynamicColors6.j();
                TonePolarity tonePolarity5 = TonePolarity.DARKER;
                return new ToneDeltaPair();
            case 9:
                DynamicScheme dynamicScheme10 = (DynamicScheme) obj2;
                return this.obj.h();
            case 10:
                MaterialDynamicColors materialDynamicColors7 = this.obj;
                DynamicScheme dynamicScheme11 = (DynamicScheme) obj2;
                materialDynamicColors7.i();
                materialDynamicColors7.h();
                TonePolarity tonePolarity6 = TonePolarity.DARKER;
                return new ToneDeltaPair();
            case 11:
                DynamicScheme dynamicScheme12 = (DynamicScheme) obj2;
                return this.obj.j();
            case 12:
                DynamicScheme dynamicScheme13 = (DynamicScheme) obj2;
                return this.obj.k();
            case 13:
                DynamicScheme dynamicScheme14 = (DynamicScheme) obj2;
                return this.obj.i();
            case 14:
                MaterialDynamicColors materialDynamicColors8 = this.obj;
                DynamicScheme dynamicScheme15 = (DynamicScheme) obj2;
                materialDynamicColors8.b();
                materialDynamicColors8.a();
                TonePolarity tonePolarity7 = TonePolarity.DARKER;
                return new ToneDeltaPair();
            case 15:
                DynamicScheme dynamicScheme16 = (DynamicScheme) obj2;
                return this.obj.b();
            default:
                MaterialDynamicColors materialDynamicColors9 = this.obj;
                DynamicScheme dynamicScheme17 = (DynamicScheme) obj2;
                materialDynamicColors9.b();
                materialDynamicColors9.a();
                TonePolarity tonePolarity8 = TonePolarity.DARKER;
                return new ToneDeltaPair();
        }
    }
}
