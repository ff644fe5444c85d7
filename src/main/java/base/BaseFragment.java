/*
 * An abstract fragment base that builds its views from a view binding. onCreateView asks the
 * subclass for a binding, keeps it in one private field and returns its root, and getBinding hands
 * that field out afterwards. Subclasses fill in onSetup and onVisibilityChanged as lifecycle
 * hooks.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Makes the binding with createBinding for each new view, calls onSetup once the view exists, and
 * onVisibilityChanged as the fragment comes into view (resumed) and leaves it (paused).
 */
public abstract class BaseFragment<B extends ViewBinding> extends Fragment {
    private B binding;

    protected abstract B createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup);

    protected void onSetup() {
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    public final B getBinding() {
        B b = this.binding;
        if (b == null) {
            // Raises Kotlin's uninitialized-property exception, so a null binding is never
            // returned; this happens before the first onCreateView or when createBinding gave
            // null.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Replaces any earlier binding, so once the view is recreated getBinding serves the new
        // views.
        this.binding = createBinding(inflater, container);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        onSetup();
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        // Reports the fragment as hidden before the base pause, mirroring onResume, which reports
        // it as shown after the base resume.
        onVisibilityChanged(false);
        super.onPause();
    }
}
