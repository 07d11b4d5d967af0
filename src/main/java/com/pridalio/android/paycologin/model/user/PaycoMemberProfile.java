/*
 * Carries a member's profile: id number, email and mobile with their masked forms, name, gender
 * code, birthday and age group, plus a free-form extra-data map and a set of agreed field keys.
 * Instances come only from the nested Builder. The Builder takes the id number up front, accepts
 * the rest through chained setters and checks the id in build(). The profile itself has getters
 * but no setters. The key constants use the same names that toString prints as labels, and
 * isNeedsAgreement looks a key up in the agreed set.
 */
package com.pridalio.android.paycologin.model.user;

import com.pridalio.android.paycologin.util.Validate;

import java.util.Map;
import java.util.Set;

public class PaycoMemberProfile {
    public static final String AGE_GROUP = "ageGroup";
    public static final String BIRTHDAY = "birthdayMMdd";
    public static final String EMAIL = "email";
    public static final String GENDER_CODE = "genderCode";
    public static final String ID_NO = "idNo";
    public static final String NAME = "name";
    public static final String MASKED_EMAIL = "maskedEmail";
    public static final String MASKED_MOBILE = "maskedMobile";
    public static final String MOBILE = "mobile";
    private String mAgeGroup;
    /**
     * Null means no agreed set was supplied, and isNeedsAgreement then reports every key as
     * needing agreement.
     */
    private Set<String> mAgreedFields;
    private String mBirthday;
    private String mEmail;
    /**
     * Stored as the same reference the builder received, so changes made through that map show in
     * getExtraData.
     */
    private Map<String, Object> mExtraData;
    private String mGenderCode;
    private String mIdNo;
    private String mMaskedEmail;
    private String mMaskedMobile;
    private String mMobile;
    private String mName;

    /**
     * Private so that a profile is made only through Builder.build, after the id check; each field
     * is taken from the builder by plain assignment.
     */
    private PaycoMemberProfile(Builder builder) {
        this.mIdNo = builder.mIdNo;
        this.mEmail = builder.mEmail;
        this.mMaskedEmail = builder.mMaskedEmail;
        this.mMobile = builder.mMobile;
        this.mMaskedMobile = builder.mMaskedMobile;
        this.mName = builder.mName;
        this.mGenderCode = builder.mGenderCode;
        this.mBirthday = builder.mBirthday;
        this.mAgeGroup = builder.mAgeGroup;
        this.mExtraData = builder.mExtraData;
        this.mAgreedFields = builder.mAgreedFields;
    }

    public String getAgeGroup() {
        return this.mAgeGroup;
    }

    public String getBirthday() {
        return this.mBirthday;
    }

    public String getEmail() {
        return this.mEmail;
    }

    public Map<String, Object> getExtraData() {
        return this.mExtraData;
    }

    public String getGenderCode() {
        return this.mGenderCode;
    }

    public String getIdNo() {
        return this.mIdNo;
    }

    public String getMaskedEmail() {
        return this.mMaskedEmail;
    }

    public String getMaskedMobile() {
        return this.mMaskedMobile;
    }

    public String getMobile() {
        return this.mMobile;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * True when no agreed set exists or the key is not in it. With agreed fields {"email"},
     * "email" gives false and "mobile" gives true.
     */
    public boolean isNeedsAgreement(String key) {
        if (this.mAgreedFields == null) {
            return true;
        }
        return !this.mAgreedFields.contains(key);
    }

    @Override
    public String toString() {
        // Prints every field, including the unmasked email and mobile, then the extra data and
        // agreed fields after dashed separators; an unset field prints as "null".
        return "" + "idNo: " + this.mIdNo + "\n" + "email: " + this.mEmail + "\n" + "maskedEmail: " + this.mMaskedEmail + "\n" + "mobile: " + this.mMobile + "\n" + "maskedMobile: " + this.mMaskedMobile + "\n" + "name: " + this.mName + "\n" + "genderCode: " + this.mGenderCode + "\n" + "birthdayMMdd: " + this.mBirthday + "\n" + "ageGroup: " + this.mAgeGroup + "\n" + "----------------------------\n" + "extra Data: " + this.mExtraData + "\n" + "----------------------------\n" + "agreed Fields: " + this.mAgreedFields;
    }

    /**
     * Setters may be called in any order and each returns this builder, so calls chain up to
     * build().
     */
    public static class Builder {
        private String mAgeGroup;
        private Set<String> mAgreedFields;
        private String mBirthday;
        private String mEmail;
        private Map<String, Object> mExtraData;
        private String mGenderCode;
        private String mIdNo;
        private String mMaskedEmail;
        private String mMaskedMobile;
        private String mMobile;
        private String mName;

        /**
         * The id number is the one required value, so it is taken here rather than by a setter,
         * but it is not checked until build().
         */
        public Builder(String idNo) {
            this.mIdNo = idNo;
        }

        public PaycoMemberProfile build() {
            // Validate rejects a null or empty id with this message before any profile exists;
            // every other field may stay null.
            Validate.notNullOrEmpty(this.mIdNo, "IdNo can not be null or empty.");
            return new PaycoMemberProfile(this);
        }

        public Builder setAgeGroup(String ageGroup) {
            this.mAgeGroup = ageGroup;
            return this;
        }

        /**
         * The set is kept by reference and becomes the profile's agreed set at build time; leaving
         * it unset makes every key need agreement.
         */
        public Builder setAgreedFields(Set<String> agreedFields) {
            this.mAgreedFields = agreedFields;
            return this;
        }

        public Builder setBirthday(String birthday) {
            this.mBirthday = birthday;
            return this;
        }

        public Builder setEmail(String email) {
            this.mEmail = email;
            return this;
        }

        public Builder setExtraData(Map<String, Object> extraData) {
            this.mExtraData = extraData;
            return this;
        }

        public Builder setGenderCode(String genderCode) {
            this.mGenderCode = genderCode;
            return this;
        }

        public Builder setMaskedEmail(String maskedEmail) {
            this.mMaskedEmail = maskedEmail;
            return this;
        }

        public Builder setMaskedMobile(String maskedMobile) {
            this.mMaskedMobile = maskedMobile;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mMobile = mobile;
            return this;
        }

        public Builder setName(String name) {
            this.mName = name;
            return this;
        }
    }
}
