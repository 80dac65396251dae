// Stand-in for a Kotlin bridge: kind 23 hands a task's result to a function.
package d1;

import c9.l_2;

import k5.SuccessListener;

public final class t_2 implements SuccessListener {
    public final int kind;
    public final Object target;

    public t_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        if (kind == 23) {
            ((l_2) target).a(result);
        }
    }
}
