// Stand-in for androidx.recyclerview.widget.DefaultItemAnimator (AndroidX RecyclerView, not
// served): the list's default animator; this list shows row changes at once.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
