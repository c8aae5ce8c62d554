/*
 * Lets the player toggle four boolean options held in XMasTreeGameSettings through checkboxes. On
 * activation the boxes are synced from the settings. Each click flips the stored value and
 * notifies the StateController at once, so the change applies while the popup is still open.
 * Settings are written to storage only when the dialog deactivates. A privacy-options link is
 * shown only when the ad manager reports that such options are required.
 */
package se.braravo.xmastree.popups;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import se.braravo.android.ads.AdManager2;
import se.braravo.android.game2d.StateController;
import se.braravo.android.gui.PopupDialog;
import se.braravo.android.gui.PopupDialogListener;
import se.braravo.xmastree.R;
import se.braravo.xmastree.game.XMasTreeGameSettings;

public class GameSettingsPopup extends PopupDialog {
    private XMasTreeGameSettings mSettings;

    private CheckBox mPlaySounds;
    private CheckBox mUseAnimations;
    private CheckBox mUseSnow;
    private CheckBox mUseGrid;
    private TextView mEUConsentLink;
    private StateController mStateController;

    public GameSettingsPopup(Activity activity, ViewGroup popupContainer, PopupDialogListener listener, XMasTreeGameSettings gameSettings, StateController stateController ) {
        super(activity, popupContainer, listener);

        mSettings = gameSettings;
        mStateController = stateController;

        setLayoutAndDialog(R.layout.popup_settings, R.id.gameSettings_popup);
        setInnerInAnimation(R.anim.grow_in);
        setInnerOutAnimation(R.anim.grow_out);

        mPlaySounds = (CheckBox)getView().findViewById(R.id.gameSettings_playSounds);
        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // in onDialogActivating do not trigger toggles.
        mPlaySounds.setOnClickListener(onChangePlaySounds);

        mUseAnimations = (CheckBox)getView().findViewById(R.id.gameSettings_useAnimations);
        mUseAnimations.setOnClickListener(onChangeUseAnimations);

        mUseSnow = (CheckBox)getView().findViewById(R.id.gameSettings_useSnow);
        mUseSnow.setOnClickListener(onChangeUseSnow);

        mUseGrid = (CheckBox)getView().findViewById(R.id.gameSettings_useGrid);
        mUseGrid.setOnClickListener(onChangeUseGrid);

        mEUConsentLink = (TextView) getDialog().findViewById(R.id.gameSettings_euConsentLink);
        mEUConsentLink.setOnClickListener(onOpenPrivacyPolicy);

        // GONE removes the link from the layout entirely, so it leaves no blank gap.
        if(!AdManager2.getInstance().isPrivacyOptionsRequired()) {
            mEUConsentLink.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDialogAttached() { }

    @Override
    protected void onDialogActivating() {
        // The boxes are re-read on each activation, so they match the stored values even if the
        // settings changed while the popup was closed.
        mPlaySounds.setChecked(mSettings.getPlaySounds());
        mUseAnimations.setChecked(mSettings.getUseAnimations());
        mUseSnow.setChecked(mSettings.getUseSnow());
        mUseGrid.setChecked(mSettings.getUseGrid());
    }

    @Override
    protected void onDialogActivated() {

    }

    @Override
    protected void onDialogDeactivating() {
        // Persisting once on close batches all toggles made during this showing into a single
        // save.
        mSettings.save(getActivity());
    }

    private View.OnClickListener onChangePlaySounds = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The stored value is flipped rather than read from the checkbox. Box and setting stay
            // in step only because both started from the sync in onDialogActivating.
            mSettings.setPlaySounds(!mSettings.getPlaySounds());
            mStateController.onSettingsChanged();
        }
    };

    private View.OnClickListener onChangeUseAnimations = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSettings.setUseAnimations(!mSettings.getUseAnimations());
            mStateController.onSettingsChanged();
        }
    };

    private View.OnClickListener onChangeUseSnow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSettings.setUseSnow(!mSettings.getUseSnow());
            mStateController.onSettingsChanged();
        }
    };

    private View.OnClickListener onChangeUseGrid = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSettings.setUseGrid(!mSettings.getUseGrid());
            mStateController.onSettingsChanged();
        }
    };

    private View.OnClickListener onOpenPrivacyPolicy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands the privacy form over to the ad manager singleton; the popup stays open.
            AdManager2.getInstance().openPrivacyForm();
        }
    };

}
