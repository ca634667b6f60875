package fr.norroto.library.utils;

import java.util.Random;

public class Crypto {
	
	public static String XEncode(final String str) {
		StringBuffer out = new StringBuffer();
		int mask, nCar, i;
		Random rand = new Random();
		
		// Mask initial
		mask = rand.nextInt(255) + 1;
		
		// On envoie le mask initial en premier
		out.append((char) ('a' + (mask / 16)));
		out.append((char) ('c' + (mask % 16)));
		
		for (i = 0; i < str.length(); i++) {
			// Conversion en entier pour faire un XOR
			nCar = (int) str.charAt(i);
			// XOR par le masque
			nCar = nCar ^ mask;
			// Rajoute 'a' au nombre en le représentant en HEXA sous forme de deux lettres
			out.append((char) ('a' + (nCar / 16)));
			out.append((char) ('c' + (nCar % 16)));
			
			// On change le mask
			mask = (mask + 3) % 255;
		}
		
		return out.toString();
	}
	
	public static boolean XDecode(final String txt, StringBuffer out) {
		int i, mask;
		
		// Le texte doit contenir au moins le masque
		if (txt.length() < 2) {
			return false;
		}
		// Output always comes in letter pairs, so an odd length cannot be decoded.
		if (txt.length() % 2 == 1) {
			return false;
		}
		
		// Vérifie uniquement les lettres autorisées
		for (i = 0; i < txt.length(); i++) {
			if (txt.charAt(i) < 'a' || txt.charAt(i) > 'p') {
				return false;
			}
			if (txt.charAt(i + 1) < 'c' || txt.charAt(i + 1) > 'r') {
				return false;
			}
			i++;
		}
		
		// Décodage
		mask = (txt.charAt(0) - 'a') * 16 + (txt.charAt(1) - 'c');
		// out is cleared only after validation passes, so a false return leaves it untouched.
		out.setLength(0);
		for (i = 2; i < txt.length(); i = i + 2) {
			out.append((char) (((int) (txt.charAt(i) - 'a') * 16 + (int) (txt.charAt(i+1) - 'c')) ^ mask));
			mask = (mask + 3) % 255;
		}
		
		return true;
	}
}
