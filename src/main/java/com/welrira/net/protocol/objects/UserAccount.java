/*
 * Account data for a user, read from and written to a TypedBundle: nickname, old and new password,
 * email, sex, city, phone, two consent flags, an empty-password flag and a form URI. equals treats
 * null and whitespace-only strings as the same value, and hashCode maps blanks to null first so
 * equal accounts hash alike. The short constructors chain down to the eleven-argument one and fill
 * unset fields with null or false.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.Sex;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import java.util.Arrays;

public final class UserAccount implements BundleProvider {
    public final String city;
    public final String email;
    public final Boolean emptyPassword;
    public final boolean marketingConsent;
    public final String nickname;
    public final String oldPassword;
    public final String password;
    public final String personalDataFormUri;
    public final boolean personalConsent;
    public final String phone;
    public final Sex sex;

    /**
     * Delegates through the private three-argument constructor, which sets only nickname and
     * email.
     */
    public UserAccount(String username, String email) {
        this(username, email, (byte)0);
    }

    /**
     * The byte argument is never read; the two-String signature is already taken by the public
     * constructor. Every field except nickname and email is null or false.
     */
    private UserAccount(String username, String email, byte unused) {
        this(username, null, null, email, null, null, null, false, false, null, null);
    }

    public UserAccount(String nickname, String oldPassword, String password, String email, Sex sex, String city, String phone, boolean personalConsent, boolean marketingConsent, Boolean emptyPassword, String personalDataFormUri) {
        this.nickname = nickname;
        this.oldPassword = oldPassword;
        this.password = password;
        this.email = email;
        this.sex = sex;
        this.city = city;
        this.phone = phone;
        this.personalConsent = personalConsent;
        this.marketingConsent = marketingConsent;
        this.emptyPassword = emptyPassword;
        this.personalDataFormUri = personalDataFormUri;
    }

    public UserAccount(TypedBundle bundle) {
        this.nickname = bundle.getString("nickname");
        this.oldPassword = bundle.getString("old.password");
        this.password = bundle.getString("password");
        this.email = bundle.getString("email");
        // The code is mapped only when present, so a missing code gives a null sex without calling
        // Sex.fromCode.
        String sexCode = bundle.getString("sex");
        if(sexCode != null) {
            this.sex = Sex.fromCode(sexCode);
        } else {
            this.sex = null;
        }

        this.city = bundle.getString("city");
        this.phone = bundle.getString("phone");
        // Both consent flags are unboxed and must be in the bundle; emptyPassword stays boxed and
        // may be null.
        this.personalConsent = bundle.getBoolean("personal.consent").booleanValue();
        this.marketingConsent = bundle.getBoolean("mktg.consent").booleanValue();
        this.emptyPassword = bundle.getBoolean("empty.password");
        this.personalDataFormUri = bundle.getString("personal.data.form.uri");
    }


    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("nickname", this.nickname);
        bundle.put("old.password", this.oldPassword);
        bundle.put("password", this.password);
        bundle.put("email", this.email);
        // A null sex writes no "sex" key at all, which matches the null check in the bundle
        // constructor.
        if(this.sex != null) {
            bundle.put("sex", this.sex.code);
        }

        bundle.put("city", this.city);
        bundle.put("phone", this.phone);
        bundle.put("personal.consent", this.personalConsent);
        bundle.put("mktg.consent", this.marketingConsent);
        bundle.put("empty.password", this.emptyPassword);
        bundle.put("personal.data.form.uri", this.personalDataFormUri);
        return bundle;
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof UserAccount)) {
            return false;
        } else {
            UserAccount other = (UserAccount)o;
            // The primitive flags are checked first. Strings use the blank-tolerant comparison,
            // sex is compared by reference, and emptyPassword by Boolean.equals, with null
            // matching only null.
            if(this.personalConsent != other.personalConsent) {
                return false;
            } else if(this.marketingConsent != other.marketingConsent) {
                return false;
            } else {
                if(!equalsBlankTolerant(this.nickname, other.nickname)) {
                    return false;
                }

                if(!equalsBlankTolerant(this.oldPassword, other.oldPassword)) {
                    return false;
                }

                if(!equalsBlankTolerant(this.password, other.password)) {
                    return false;
                }

                if(!equalsBlankTolerant(this.email, other.email)) {
                    return false;
                }

                if(this.sex != other.sex) {
                    return false;
                }

                if(!equalsBlankTolerant(this.city, other.city)) {
                    return false;
                }

                if(!equalsBlankTolerant(this.phone, other.phone)) {
                    return false;
                }

                if(!equalsBlankTolerant(this.personalDataFormUri, other.personalDataFormUri)) {
                    return false;
                } else {
                    if(this.emptyPassword != null) {
                        return this.emptyPassword.equals(other.emptyPassword);
                    } else {
                        return other.emptyPassword == null;
                    }
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // Follows the field order of equals. Each string passes through blankToNull, so an account
        // whose email is "  " hashes like one with a null email, as equals requires.
        return Arrays.hashCode(new Object[]{this.personalConsent, this.marketingConsent, blankToNull(this.nickname), blankToNull(this.oldPassword), blankToNull(this.password), blankToNull(this.email), this.sex, blankToNull(this.city), blankToNull(this.phone), blankToNull(this.personalDataFormUri), this.emptyPassword});
    }

    // Maps a blank string to null so that hashing agrees with equals.
    private static String blankToNull(String s) {
        // trim strips characters up to the space, so "\t " counts as blank while "a " does not.
        return s != null && s.trim().length() == 0 ? null : s;
    }

    // Treats null and blank strings as equal.
    private static boolean equalsBlankTolerant(String first, String second) {
        // True in four cases: both non-null and equal, first null and second blank, second null
        // and first blank, or both null. Two non-null strings are compared exactly, so "" and " "
        // each match null but not each other.
        return first != null && second != null && first.equals(second) || first == null && second != null && second.trim().length() == 0 || second == null && first != null && first.trim().length() == 0 || first == null && second == null;
    }

    public static UserAccount fromStorage(StorageHolder holder) {
        // A null holder yields null.
        return holder != null?new UserAccount(holder.getBundle()):null;
    }
}
