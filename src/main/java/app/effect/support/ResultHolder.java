/*
 * Its one method throws NullPointerException on every call through throw null.
 */
package app.effect.support;

public class ResultHolder {

    public EffectSource getSource() {
        throw null;
    }
}
