package com.google.firebase.firestore;

/** Stand-in for Cloud Firestore's FirebaseFirestore, which no registry serves: only getInstance. */
public class FirebaseFirestore {

	static final FirebaseFirestore instance = new FirebaseFirestore();

	/**
	 * Needs no initialised FirebaseApp; the real one throws without it.
	 */
	public static FirebaseFirestore getInstance() {
		return instance;
	}
}
