package com.velravio.api;

/**
 * 장바구니 조회 API response
 * 
 *
 */
public class ApiResponseCartCount {
	
	/**
	 * Status code and message of the cart lookup response; no other fields are mapped.
	 */
	public int resultCode;
	public String resultMsg;
	
}
