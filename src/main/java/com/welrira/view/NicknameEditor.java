package com.welrira.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.socialized.SocialManager;
import com.welrira.socialized.SocialManagerListener;
import com.welrira.utils.FormatUtils;

/**
 * Nickname field of the registration and profile forms. Typing queues an availability check
 * through the SocialManager; picking an email queues a query for nickname proposals, which are
 * listed under the field. A nickname counts as verified when the server answered its check without
 * an error or proposals, or when it came from the server (bundled nick or a picked proposal).
 */
public class NicknameEditor extends LinearLayout implements SocialManagerListener {

    /**
     * The form that hosts the editor; it is told when a check it waited for has finished.
     */
    public interface Listener {
        String getEmail();

        void resumePendingForward();
    }

    public interface EditorActionListener {
        void onNicknameEditorAction(View source);
    }

    public final EditText nicknameField;
    public final ListView proposalsView;
    public final NicknameChecker nicknameChecker = new NicknameChecker();
    public SocialManager nicknameManager;

    /** Set for a nickname chosen earlier: the field then shows it and is not checked any more. */
    public boolean nicknameLocked;
    /** Set once the user typed in the field; proposals for a new email no longer replace the text. */
    public boolean nicknameModified;
    /** Set when the server refused the typed nickname. */
    public boolean nicknameInvalid;
    public boolean nicknameVerified;

    private final TextView titleView;
    private final TextView errorView;
    private final View progressView;

    private Listener parent;
    private String selectedEmail;
    private String bundledNick;
    /** Key of the last queued lookup: a nickname being checked or an email being queried. */
    private String lookupKey;
    private boolean lookupIsCheck;
    private boolean lookupAnswered;

    public NicknameEditor(Context context) {
        this(context, null);
    }

    public NicknameEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.nickname_editor, this, true);

        this.titleView = (TextView) findViewById(R.id.nickname_title);
        this.nicknameField = (EditText) findViewById(R.id.nickname_input);
        this.errorView = (TextView) findViewById(R.id.nickname_error);
        this.progressView = findViewById(R.id.nickname_progress);
        this.proposalsView = (ListView) findViewById(R.id.nickname_proposals);

        this.nicknameField.addTextChangedListener(this.nicknameChecker);
        this.proposalsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A proposal comes from the server, so it needs no further check.
                setNicknameText((String) parent.getItemAtPosition(position));
                nicknameModified = true;
                nicknameVerified = true;
                setNickProposals(null);
            }
        });
        this.progressView.setVisibility(GONE);
        this.errorView.setVisibility(GONE);
        this.proposalsView.setVisibility(GONE);
    }

    /**
     * Watches the typed text: every change drops the earlier verdict and, unless the field is
     * locked or the checker is off, queues a check of the new text.
     */
    public final class NicknameChecker implements TextWatcher {
        public boolean enabled = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!enabled || nicknameLocked) {
                return;
            }
            nicknameModified = true;
            nicknameVerified = false;
            nicknameInvalid = false;
            setErrorMessage(null);
            if (FormatUtils.isNotBlank(s)) {
                checkNickname(s);
            } else {
                cancelLookup();
            }
        }
    }

    /**
     * Sets the text without counting it as typed.
     */
    private void setNicknameText(String text) {
        boolean wasEnabled = this.nicknameChecker.enabled;
        this.nicknameChecker.enabled = false;
        this.nicknameField.setText(text);
        this.nicknameField.setSelection(this.nicknameField.getText().length());
        this.nicknameChecker.enabled = wasEnabled;
    }

    public void setNicknameManager(SocialManager manager) {
        if (this.nicknameManager != null) {
            this.nicknameManager.queueQuery(null, null);
        }
        this.nicknameManager = manager;
    }

    public void setParent(Listener parent) {
        this.parent = parent;
    }

    public void setEditorActionListener(final EditorActionListener listener) {
        this.nicknameField.setOnEditorActionListener(listener == null ? null : new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                listener.onNicknameEditorAction(NicknameEditor.this);
                return true;
            }
        });
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        this.nicknameField.setOnEditorActionListener(listener);
    }

    public void setEditorAction(int imeOptions) {
        this.nicknameField.setImeOptions(imeOptions);
    }

    /**
     * A locked nickname stays disabled.
     */
    public void setEditorEnabled(boolean enabled) {
        this.nicknameField.setEnabled(enabled && !this.nicknameLocked);
        this.proposalsView.setEnabled(enabled);
    }

    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public void setErrorMessage(int resId) {
        setErrorMessage(getContext().getString(resId));
    }

    /**
     * Null or empty hides the message.
     */
    public void setErrorMessage(String message) {
        this.errorView.setText(message);
        this.errorView.setVisibility(FormatUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    public void showProgress() {
        this.progressView.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        this.progressView.setVisibility(GONE);
    }

    /**
     * The typed nickname without surrounding spaces; "" when the field is empty.
     */
    public String getNickname() {
        return this.nicknameField.getText().toString().trim();
    }

    /**
     * Proposals follow the chosen email until the user types a nickname of their own. An empty or
     * invalid email clears them.
     */
    public void setSelectedEmail(String email) {
        this.selectedEmail = email;
        if (!FormatUtils.isValidEmail(email)) {
            setNickProposals(null);
            return;
        }
        if (!this.nicknameModified && !this.nicknameLocked) {
            queryNickname(email);
        }
    }

    /**
     * Asks the server for nickname proposals for the email.
     */
    public void queryNickname(String email) {
        queueLookup(email, false, getNickname());
    }

    /**
     * Asks the server whether the nickname is free; the result arrives through onResults, onError
     * and onLoadingFinished.
     */
    public void checkNickname(CharSequence nickname) {
        String email = this.selectedEmail;
        if (FormatUtils.isEmpty(email) && this.parent != null) {
            email = this.parent.getEmail();
        }
        queueLookup(nickname.toString().trim(), true, email);
    }

    private void queueLookup(String key, boolean isCheck, String companion) {
        this.lookupKey = key;
        this.lookupIsCheck = isCheck;
        this.lookupAnswered = false;
        if (this.nicknameManager != null) {
            // SocialManager sends its second argument as the lookup key.
            this.nicknameManager.queueQuery(companion != null ? companion : "", key);
        }
    }

    private void cancelLookup() {
        this.lookupKey = null;
        if (this.nicknameManager != null) {
            this.nicknameManager.queueQuery(null, null);
        }
    }

    /**
     * A nickname the server found for the email: it fills the field unless the user typed one. Null
     * drops the one found for an earlier email, unless the user has typed over it.
     */
    public void setBundledNick(String nick) {
        if (!this.nicknameModified && !this.nicknameLocked) {
            if (nick != null) {
                setNicknameText(nick);
                this.nicknameVerified = true;
                this.nicknameInvalid = false;
                setErrorMessage(null);
            } else if (this.bundledNick != null && this.bundledNick.equals(getNickname())) {
                setNicknameText("");
                this.nicknameVerified = false;
            }
        }
        this.bundledNick = nick;
    }

    /**
     * Proposals are offered only for an email that has no account yet.
     */
    public void showProposals(String[] proposals, String email, boolean emailRegistered) {
        if (emailRegistered || (email != null && this.selectedEmail != null && !email.equals(this.selectedEmail))) {
            setNickProposals(null);
            return;
        }
        setNickProposals(proposals);
    }

    /**
     * Null or empty hides the list.
     */
    public void setNickProposals(String[] proposals) {
        if (proposals == null || proposals.length == 0) {
            this.proposalsView.setAdapter(null);
            this.proposalsView.setVisibility(GONE);
        } else {
            this.proposalsView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, proposals));
            this.proposalsView.setVisibility(VISIBLE);
        }
    }

    /**
     * Empties the field and forgets every verdict; a lock stays.
     */
    public void reset() {
        cancelLookup();
        setNicknameText("");
        this.bundledNick = null;
        this.nicknameModified = false;
        this.nicknameInvalid = false;
        this.nicknameVerified = false;
        setErrorMessage(null);
        setNickProposals(null);
        hideProgress();
    }

    /**
     * Repeats the query for the chosen email, or else the check of the typed nickname; a locked
     * nickname gets neither.
     */
    public void refresh() {
        if (FormatUtils.isValidEmail(this.selectedEmail) && !this.nicknameModified && !this.nicknameLocked) {
            queryNickname(this.selectedEmail);
        } else if (FormatUtils.isNotBlank(this.nicknameField.getText()) && !this.nicknameLocked) {
            checkNickname(this.nicknameField.getText());
        }
    }

    /**
     * Takes the typed text as final before it is read: surrounding spaces go and the proposals
     * close.
     */
    public void commitEditing() {
        String nick = getNickname();
        if (!nick.equals(this.nicknameField.getText().toString())) {
            setNicknameText(nick);
        }
        setNickProposals(null);
    }

    /**
     * Called from the host's onPause: a queued query is dropped.
     */
    public void pause() {
        if (this.nicknameManager != null) {
            this.nicknameManager.queueQuery(null, null);
        }
        hideProgress();
    }

    @Override
    public boolean matches(String key) {
        return key != null && key.equals(this.lookupKey);
    }

    @Override
    public void onLoadingStarted() {
        showProgress();
    }

    /**
     * A check that got neither an error nor proposals means the nickname is free. The host is
     * told in any case, so a submit waiting for the check goes on.
     */
    @Override
    public void onLoadingFinished() {
        hideProgress();
        if (this.lookupIsCheck && this.lookupKey != null && !this.lookupAnswered && this.lookupKey.equals(getNickname())) {
            this.nicknameVerified = true;
            this.nicknameInvalid = false;
        }
        if (this.parent != null) {
            this.parent.resumePendingForward();
        }
    }

    /**
     * For a check, proposals mean the nickname is taken; for an email, they are offered to pick
     * from.
     */
    @Override
    public void onResults(String[] nicknames, String filter, boolean nicknameExists) {
        if (filter == null || !filter.equals(this.lookupKey)) {
            return;
        }
        this.lookupAnswered = true;
        if (this.lookupIsCheck) {
            this.nicknameVerified = false;
            this.nicknameInvalid = nicknameExists;
            if (nicknameExists) {
                setErrorMessage(R.string.nick_taken);
            }
            setNickProposals(nicknames);
        } else {
            setNickProposals(nicknames);
        }
    }

    @Override
    public void onError(String lookupKey) {
        if (lookupKey == null || !lookupKey.equals(this.lookupKey)) {
            return;
        }
        this.lookupAnswered = true;
        if (this.lookupIsCheck) {
            this.nicknameVerified = false;
            this.nicknameInvalid = true;
            setErrorMessage(R.string.nick_invalid);
        }
    }
}
