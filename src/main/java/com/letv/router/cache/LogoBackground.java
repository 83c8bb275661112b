/*
 * Picks one of five logo background drawables by id modulo 5, so ids 0, 5 and 10 all get
 * logo_bg_01.
 */
package com.letv.router.cache;

import com.letv.router.R;

public class LogoBackground {

    public static int getLogoBackgroundRes(int id) {
        // The default covers negative ids: -3 % 5 is -3, so no branch matches.
        int bgResId = R.drawable.logo_bg_01;

        if (id % 5 == 0) {
            bgResId = R.drawable.logo_bg_01;
        } else if (id % 5 == 1) {
            bgResId = R.drawable.logo_bg_02;
        } else if (id % 5 == 2) {
            bgResId = R.drawable.logo_bg_03;
        } else if (id % 5 == 3) {
            bgResId = R.drawable.logo_bg_04;
        } else if (id % 5 == 4) {
            bgResId = R.drawable.logo_bg_05;
        }

        return bgResId;
    }
}
