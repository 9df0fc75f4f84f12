/*
 * Kotlin function object whose kind code, fixed at construction, picks between two mappings of a
 * LinkedTags: to its c field when that is itself a LinkedTags, or to an a=b string.
 */
package okhttp3.internal;

import kotlin.jvm.functions.Function1;

public final class a implements Function1 {
    public final int d;

    public a(int kind) {
        this.d = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.d) {
            // Kind 0 returns c as a LinkedTags, or null when c is another Tags type or null.
            case 0:
                LinkedTags linkedTags = (LinkedTags) obj;

                Tags tags = linkedTags.c;
                if (tags instanceof LinkedTags) {
                    return (LinkedTags) tags;
                }
                return null;
            // Any other kind joins fields a and b with '=', e.g. a "k" and b "v" give "k=v".
            default:
                LinkedTags linkedTags2 = (LinkedTags) obj;
                StringBuilder sb = new StringBuilder();
                sb.append(linkedTags2.a);
                sb.append('=');
                sb.append(linkedTags2.b);
                return sb.toString();
        }
    }
}
