/*
 * Forwards four kinds of host callbacks to a FragmentManager. The mode tells which value type
 * arrives: a Configuration, an Integer, a multi-window change or a picture-in-picture change. Each
 * branch first calls J() and goes on only when it returns true, then calls one of i, m, n or s
 * with false.
 */
package unnamed;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

public final class FragmentManagerConsumer implements Consumer {
    public final FragmentManager fragmentManager;
    public final int mode;
    public FragmentManagerConsumer(FragmentManager fragmentManager, int mode) {
        this.mode = mode;
        this.fragmentManager = fragmentManager;
    }
    @Override
    public final void accept(Object value) {
        int mode = this.mode;
        FragmentManager fragmentManager = this.fragmentManager;
        switch (mode) {
            case 0:
                Configuration configuration = (Configuration) value;
                if (fragmentManager.J()) {
                    fragmentManager.i(false);
                    break;
                }
                break;
            case 1:
                Integer num = (Integer) value;
                // Here the Integer must be exactly 80 as well; any other value, such as 40, is
                // ignored even when J() returns true.
                if (fragmentManager.J() && num.intValue() == 80) {
                    fragmentManager.m(false);
                    break;
                }
                break;
            case 2:
                MultiWindowModeChangedInfo multiWindowModeChangedInfo = (MultiWindowModeChangedInfo) value;
                if (fragmentManager.J()) {
                    boolean isInMultiWindowMode = multiWindowModeChangedInfo.a;
                    fragmentManager.n(false);
                    break;
                }
                break;
            // Every mode other than 0, 1 or 2 lands here, so it must be given a
            // PictureInPictureModeChangedInfo.
            default:
                PictureInPictureModeChangedInfo pictureInPictureModeChangedInfo = (PictureInPictureModeChangedInfo) value;
                if (fragmentManager.J()) {
                    boolean isInPictureInPictureMode = pictureInPictureModeChangedInfo.a;
                    fragmentManager.s(false);
                    break;
                }
                break;
        }
    }
}
