// Stand-in for the additive-animations library (not served): the end action of an animation step.
package at.wirecube.additiveanimations.additive_animator;

public abstract class AnimationEndListener {
    public abstract void onAnimationEnd(boolean wasCancelled);
}
