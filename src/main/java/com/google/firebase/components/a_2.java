/*
 * A component factory whose create call ignores the container and returns the one object stored at
 * construction.
 */
package com.google.firebase.components;

public final class a_2 implements ComponentFactory {
    public final Object a;

    public a_2(int i, Object obj) {
        this.a = obj;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return this.a;
    }
}
