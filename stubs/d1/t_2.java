// Stand-in for a Kotlin bridge: kind 23 hands a task's result to a Kotlin function.
package d1;

import k5.SuccessListener;

import kotlin.jvm.functions.Function1;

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
            ((Function1) target).invoke(result);
        }
    }
}
