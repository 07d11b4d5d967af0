/*
 * A plain holder of the user's identity and contact fields; every field starts null, and the
 * accessors neither check nor convert, so each keeps exactly what was set or read in. birthdate
 * and birthday are two separate fields with no conversion between them.
 */
package kr.co.veltavio.passloginthirdparty.model.data;

/**
 * The signed-in user of v1/user/me.
 */
public class User {
    private String ci;
    private String name;
    private String birthdate;
    private String birthday;
    private String phoneNo;

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
