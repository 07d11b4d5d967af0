/*
 * Holds parsers that turn answer JSON into model objects, such as the member profile.
 */
package com.pridalio.android.paycologin.http;

import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class PaycoResponseParsers {

    /**
     * The "member" object of a member profile answer.
     */
    public static class MemberProfileParser implements JsonParsable<PaycoMemberProfile> {
        @Override
        public PaycoMemberProfile getParsedData(JSONObject data) throws JSONException {
            // getJSONObject throws JSONException when "member" is missing, failing the whole
            // parse. Each field inside uses optString, so an absent field becomes an empty string
            // instead.
            JSONObject member = data.getJSONObject("member");
            // idNo goes into the Builder's constructor rather than a setter, and the birthday is
            // read from the birthdayMMdd key.
            return new PaycoMemberProfile.Builder(member.optString("idNo"))
                    .setEmail(member.optString("email"))
                    .setMaskedEmail(member.optString("maskedEmail"))
                    .setMobile(member.optString("mobile"))
                    .setMaskedMobile(member.optString("maskedMobile"))
                    .setName(member.optString("name"))
                    .setGenderCode(member.optString("genderCode"))
                    .setAgeGroup(member.optString("ageGroup"))
                    .setBirthday(member.optString("birthdayMMdd"))
                    .build();
        }
    }
}
