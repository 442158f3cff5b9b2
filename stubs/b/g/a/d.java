// Stand-in for the support DialogFragment: once added, shows the fragment's view in a Dialog.
package b.g.a;

import android.app.Dialog;

public class d extends e {
    public int d0;
    public boolean f0;
    public boolean g0;
    public boolean h0;
    private Dialog dialog;

    @Override
    public void onStart() {
        super.onStart();
        if (dialog == null && getView() != null) {
            dialog = new Dialog(getActivity());
            dialog.setContentView(getView());
            dialog.setOnDismissListener(shown -> {
                g0 = true;
                if (isAdded()) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            });
            dialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        f0 = true;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}
