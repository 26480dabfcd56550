package com.welrira.ui.activity.core;

/**
 * The answers of the regulatory (EULA, privacy, consent) screens and dialogs, and the listeners
 * that their hosts implement.
 */
public final class RegulatoryHelper {

    private RegulatoryHelper() {
    }

    /**
     * A button of a regulatory fragment or confirmation dialog.
     */
    public enum Button {
        POSITIVE,
        NEGATIVE,
        NEUTRAL
    }

    /**
     * What the user did with a shown EULA.
     */
    public enum ShowEulaAction {
        POSITIVE_CLICKED,
        NEGATIVE_CLICKED,
        NEUTRAL_CLICKED,
        LINK_CLICKED
    }

    /**
     * Host of a regulatory fragment or a regulatory confirmation dialog.
     */
    public interface RegulatoryButtonListener {
        void onButtonClicked(Button button);
    }

    /**
     * Host of a EULA dialog: gets the user's answer.
     */
    public interface EulaListener {
        void onEulaAction(ShowEulaAction action);
    }

    /**
     * Host of a regulatory fragment, which shows the EULA question and a privacy-policy link.
     */
    public interface ShowEulaListener extends EulaListener {
        void onPrivacyPolicyClicked();
    }
}
