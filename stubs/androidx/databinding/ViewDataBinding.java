// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime is not served):
// only what the app calls. A binding holds the inflated root; the app's hand-written bindings in
// com.drabedex.legacystb.databinding find their views by id.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
