/*
 * Base fragment that inflates the layout id given to its constructor and, once the view exists,
 * injects annotated views with ButterKnife. The no-argument constructor passes 0, which falls back
 * to Fragment's default view creation.
 */
package co.torletro;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class BaseFragment extends Fragment implements FragmentTitleProvider {

	protected final int layoutId;

	public BaseFragment() {
		this(0);
	}

    @SuppressLint("ValidFragment")
	protected BaseFragment(final int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public int getTitleResId() {
		return 0;
	}

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the view itself. It
        // uses the activity's inflater rather than the one passed in; with id 0, the default
        // Fragment implementation returns no view.
        return (layoutId != 0)
                ? getActivity().getLayoutInflater().inflate(layoutId, container, false)
        : super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        ButterKnife.inject(this , view);
	}

}
