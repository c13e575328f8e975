/*
 * Decrypts the first command-line argument with CipherUtilVivo.decryptVelbenix and prints the
 * result, or the exception's stack trace.
 */
package com.fenvovel.j2me.server.util;

public class Decrypt {
	public Decrypt(){
		
	}
	public static void main(String[] args) {
		String in = args[0];
		try{
			String out = CipherUtilVivo.decryptVelbenix(in);
			System.out.println(out);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
