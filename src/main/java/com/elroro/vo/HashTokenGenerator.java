package com.elroro.vo;

import crypto.HashEngine;
import app.digest.TextCodec;
import java.security.SecureRandom;

public class HashTokenGenerator {
	
	private  String prefix;
	private String suffix;
	private String seed;
	
	public static HashTokenGenerator create(String seed, String prefix, String suffix)  {
		return new HashTokenGenerator(seed, prefix, suffix);
	}
	
	private HashTokenGenerator(String seed, String prefix, String  suffix) {
		this.prefix = prefix;
		this.suffix = suffix;
		this.seed = seed;
	}
	
	/**
	 * If steps is zero or less, nothing is hashed and the raw bytes of prefix + seed + suffix are
	 * encoded. A null part becomes the text "null".
	 */
	public String generateToken(int steps) {
		
		HashEngine digest = new HashEngine();
		String tempTkn = prefix + seed + suffix ;
		byte[] rrr = tempTkn.getBytes();
		
		// Hash repeatedly, feeding each digest back in as the next input
		for (int i = 0 ; i < steps ; i++) {
			digest.update(rrr, 0, rrr.length);
			rrr = new byte[digest.getDigestSize()];		
			digest.doFinal(rrr, 0);
		}
		
		SecureRandom random = new SecureRandom();
		
		String token = TextCodec.encode(rrr);
		// Pick one of the first four 8-character blocks of the encoded digest
		int start =  (random.nextInt(4))*8;
		// The encoded value needs at least 32 characters or substring throws. Because the block is
		// picked at random, the same seed and steps can give up to four different tokens.
		return  token.substring(start, start +8).toUpperCase();
	}
	
	public boolean hasSeed(){
		return seed != null;
	}

}
