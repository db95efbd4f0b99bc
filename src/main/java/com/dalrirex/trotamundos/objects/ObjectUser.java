/*
 * Realm-persisted user record keyed by iduser that can also be passed around with Java
 * serialization. The constructor fills in defaults: identity, name, email, pass and country fields
 * start as null, phone and address fields as empty strings, social login off and user type USER.
 * Three helper methods build display strings from the name, address and city fields, skipping any
 * part that is null or empty.
 */
package com.dalrirex.trotamundos.objects;

import com.dalrirex.trotamundos.enums.TypeUser;
import com.dalrirex.trotamundos.util.Utils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class ObjectUser extends RealmObject implements Serializable {

    /**
     * Realm uses this field as the primary key, so each stored user needs a distinct iduser.
     */
    @PrimaryKey
    private String iduser;
    private String userName, name, lastName, email, pass, phone, street, addressAditionalInformation, city, province,country, countryCode,
            zipCode, idFBOrGoogle;
    private boolean loginFacebookGoogle, activeNewsLetter;
    private int typeUser;

    /**
     * Realm needs a public no-argument constructor; activeNewsLetter is not set here and so stays
     * false.
     */
    public ObjectUser() {
        setIduser(null);
        setUserName(null);
        setName(null);
        setLastName(null);
        setEmail(null);
        setPass(null);
        setPhone("");
        setStreet("");
        setAddressAditionalInformation("");
        setCity("");
        setProvince("");
        setCountry(null);
        setCountryCode(null);
        setZipCode("");
        setLoginFacebookGoogle(false);
        setIdFBOrGoogle("");
        // The type is stored as the int value of the TypeUser enum, not as the enum itself.
        setTypeUser(TypeUser.USER.value());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * With name "A" and lastName "B" this returns "A B"; with only lastName "B" it returns " B"
     * with a leading space, and with neither it returns "".
     */
    public String getNameCompletly(){
        String totalName = "";
        if(!Utils.isStringNullOrEmpty(getName())) totalName += getName();
        if(!Utils.isStringNullOrEmpty(getLastName())) totalName += " "+getLastName();
        return totalName;
    }

    /**
     * Street "S" and extra information "X" give "S - X"; an empty street with "X" gives " - X".
     */
    public String getAddressCompletly(){
        String totalName = "";
        if(!Utils.isStringNullOrEmpty(getStreet())) totalName += getStreet();
        if(!Utils.isStringNullOrEmpty(getAddressAditionalInformation())) totalName += " - "+getAddressAditionalInformation();
        return totalName;
    }

    /**
     * City "C" with zip "1" gives "C (1)"; an empty zip gives "C", and an empty city with zip "1"
     * gives " (1)".
     */
    public String getZipCodeAndLocality(){
        String totalName = "";
        if(!Utils.isStringNullOrEmpty(getCity())) totalName += getCity();
        if(!Utils.isStringNullOrEmpty(getZipCode())) totalName += " ("+getZipCode()+")";
        return totalName;
    }

    public String getIduser() {
        return iduser;
    }

    public void setIduser(String iduser) {
        this.iduser = iduser;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddressAditionalInformation() {
        return addressAditionalInformation;
    }

    public void setAddressAditionalInformation(String addressAditionalInformation) {
        this.addressAditionalInformation = addressAditionalInformation;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public boolean isLoginFacebookGoogle() {
        return loginFacebookGoogle;
    }

    public void setLoginFacebookGoogle(boolean loginFacebookGoogle) {
        this.loginFacebookGoogle = loginFacebookGoogle;
    }

    public String getIdFBOrGoogle() {
        return idFBOrGoogle;
    }

    public void setIdFBOrGoogle(String idFBOrGoogle) {
        this.idFBOrGoogle = idFBOrGoogle;
    }

    /**
     * Holds a TypeUser value as an int, so any int can be stored here without matching an enum
     * constant.
     */
    public int getTypeUser() {
        return typeUser;
    }

    public void setTypeUser(int typeUser) {
        this.typeUser = typeUser;
    }

    public boolean isActiveNewsLetter() {
        return activeNewsLetter;
    }

    public void setActiveNewsLetter(boolean activeNewsLetter) {
        this.activeNewsLetter = activeNewsLetter;
    }
}
