/*
 * Carries an easy-login result: a numeric result code, a message and a nested user profile.
 */
package com.velravio.data.entity.response

data class ApiResponseEasyLoginInfo(
    val resultcode: Int,
    val message: String,
    val response: Profile
){
    data class Profile(
        val id: String,
        val nickname: String,
        val name: String,
        val email: String,
        val gender: String,
        val age: String,
        val birthday: String,
        val profile_image: String,
        val mobile: String,
        val message: String
    )

}
