/*
 * ActivatedListener implementation whose only member is the MYPSActivate activity field.
 */
package com.renneza.module.myps.activity;

import com.renneza.module.myps.listener.ActivatedListener;

class MYPSActivate$2 implements ActivatedListener {
    public MYPSActivate activity;
}
