// Stand-in for the additive-animations library (not served): the view animator, with the target,
// alpha and x calls that MainActivity makes.
package at.wirecube.additiveanimations.additive_animator;

import android.view.View;

public class AdditiveAnimator extends BaseAdditiveAnimator<AdditiveAnimator> {

    public AdditiveAnimator target(View target) {
        this.target = target;
        return this;
    }

    public AdditiveAnimator alpha(float alpha) {
        animate(View.ALPHA, alpha);
        return this;
    }

    public AdditiveAnimator x(float x) {
        animate(View.X, x);
        return this;
    }
}
