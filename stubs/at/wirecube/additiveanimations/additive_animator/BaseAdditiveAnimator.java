// Stand-in for the additive-animations library (not served): the chain of animation steps that
// MainActivity builds, played with the platform's animators.
package at.wirecube.additiveanimations.additive_animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdditiveAnimator<T extends BaseAdditiveAnimator<T>> {
    private final List<Animator> steps = new ArrayList<>();
    private final List<Animator> stepAnimators = new ArrayList<>();
    private final List<AnimationEndListener> stepEndActions = new ArrayList<>();
    private long duration = 300L;
    private long stepDelay = 0L;
    protected View target;

    /** Duration of the animations added after this call. */
    public T setDuration(long duration) {
        this.duration = duration;
        return self();
    }

    /** Starts a next step, delay ms after the current one starts. */
    public T thenWithDelay(long delay) {
        endStep();
        stepDelay += delay;
        return self();
    }

    /** Runs the action when the current step ends. */
    public T addEndAction(AnimationEndListener endAction) {
        stepEndActions.add(endAction);
        return self();
    }

    /** Starts every step. */
    public void start() {
        endStep();
        for (Animator step : steps) {
            step.start();
        }
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /**
     * Each property gets a plain ObjectAnimator, so two animations running on one property of a
     * view do not sum, unlike in the additive-animations library, where concurrent animations of a
     * property add together.
     */
    protected void animate(Property<View, Float> property, float value) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, value);
        animator.setDuration(duration);
        stepAnimators.add(animator);
    }

    private void endStep() {
        if (stepAnimators.isEmpty()) {
            return;
        }
        AnimatorSet step = new AnimatorSet();
        step.playTogether(new ArrayList<>(stepAnimators));
        step.setStartDelay(stepDelay);
        final List<AnimationEndListener> endActions = new ArrayList<>(stepEndActions);
        step.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimationEndListener endAction : endActions) {
                    endAction.onAnimationEnd(cancelled);
                }
            }
        });
        steps.add(step);
        stepAnimators.clear();
        stepEndActions.clear();
    }
}
