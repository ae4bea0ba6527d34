/*
 * Exposes one integer id constant, equal to the ktx package's value.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static final int view_tree_lifecycle_owner = 2131231363;
}
