// Stand-in for the additive-animations library (not served): the view animator, with the target,
// alpha and x calls that MainActivity makes.
package c.a.a.a;

import android.view.View;

public class e_2 extends h {

    public e_2 a(View target) {
        this.target = target;
        return this;
    }

    public e_2 a(float alpha) {
        animate(View.ALPHA, alpha);
        return this;
    }

    public e_2 e(float x) {
        animate(View.X, x);
        return this;
    }
}
