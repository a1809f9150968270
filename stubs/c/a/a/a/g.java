// Stand-in for the additive-animations library (not served): the end action of an animation step.
package c.a.a.a;

public interface g {
    void a(boolean succeeded);
}
