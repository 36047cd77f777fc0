/*
 * Sets up two local Signal protocol parties, Alice and Bob, inside one process and carries text
 * from Bob's side to Alice's side. doInstallTime must run first: it gives each side an identity
 * key pair, a registration id, an in-memory store and a pre-key bundle whose private parts are
 * saved in that side's store. doInstallTimeBob and doInstallTimeAlice then create each side's
 * SessionCipher and feed it the other side's bundle. encryption needs the Bob step and decryption
 * the Alice step, because the ciphers stay null until then. All state is static, so every caller
 * shares one pair of parties.
 */
package com.zenrevel.hncpro.presentation.utility.security;

import android.util.Log;

import java.util.Random;

import org.whispersystems.libsignal.DuplicateMessageException;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.InvalidKeyIdException;
import org.whispersystems.libsignal.InvalidMessageException;
import org.whispersystems.libsignal.InvalidVersionException;
import org.whispersystems.libsignal.LegacyMessageException;
import org.whispersystems.libsignal.SessionBuilder;
import org.whispersystems.libsignal.SessionCipher;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.UntrustedIdentityException;
import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.ecc.ECKeyPair;
import org.whispersystems.libsignal.protocol.CiphertextMessage;
import org.whispersystems.libsignal.protocol.PreKeySignalMessage;
import org.whispersystems.libsignal.state.PreKeyBundle;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignalProtocolStore;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.libsignal.state.impl.InMemorySignalProtocolStore;
import org.whispersystems.libsignal.util.KeyHelper;
import org.whispersystems.libsignal.util.Medium;

public class CipherHelper {


    /**
     * Both sides use device id 1. Each store keeps its session under the peer's address, so Bob's
     * cipher must point at ALICE_ADDRESS and Alice's at BOB_ADDRESS.
     */
    private static final SignalProtocolAddress BOB_ADDRESS = new SignalProtocolAddress("bobAddress", 1);
    private static final SignalProtocolAddress ALICE_ADDRESS = new SignalProtocolAddress("aliceAddress", 1);

    private static final String TAG = "CipherHelper";
    private static IdentityKeyPair aliceIdentityKeyPair;
    private static int aliceRegistrationId;
    private static SignalProtocolStore aliceStore;
    private static PreKeyRecord alicePrekey;


    private static IdentityKeyPair bobIdentityKeyPair;
    private static int bobRegistrationId;
    private static SignalProtocolStore bobStore;
    private static PreKeyRecord bobPrekey;


    private static PreKeyBundle alicePreKeyBundle;
    private static PreKeyBundle bobPreKeyBundle;

    private static SessionCipher aliceSessionCipher;
    private static SessionCipher bobSessionCipher;


    /**
     * Made once at class load, not in doInstallTime, so a repeated doInstallTime signs and stores
     * the same signed pre-key pairs under the same ids.
     */
    private static final ECKeyPair aliceSignedPreKey = Curve.generateKeyPair();

    private static final ECKeyPair bobSignedPreKey = Curve.generateKeyPair();


    /**
     * A random id from 0 to Medium.MAX_VALUE - 1, drawn once per class load.
     */
    private static final int aliceSignedPreKeyId = new Random().nextInt(Medium.MAX_VALUE);


    private static final int bobSignedPreKeyId = new Random().nextInt(Medium.MAX_VALUE);


    public static void doInstallTime() throws InvalidKeyException {

        aliceIdentityKeyPair = KeyHelper.generateIdentityKeyPair();
        aliceRegistrationId = KeyHelper.generateRegistrationId(false);
        alicePrekey = KeyHelper.generatePreKeys(0, 1).get(0);


        bobIdentityKeyPair = KeyHelper.generateIdentityKeyPair();
        bobRegistrationId = KeyHelper.generateRegistrationId(false);
        bobPrekey = KeyHelper.generatePreKeys(0, 1).get(0);


        aliceStore = new InMemorySignalProtocolStore(aliceIdentityKeyPair, aliceRegistrationId);
        bobStore = new InMemorySignalProtocolStore(bobIdentityKeyPair, bobRegistrationId);

        // Must come after the stores and pre-keys above, because the builders read the identity
        // key from the store and the id from alicePrekey or bobPrekey.
        alicePreKeyBundle = createAlicePreKeyBundle(aliceStore);
        bobPreKeyBundle = createBobPreKeyBundle(bobStore);
    }

    /**
     * Gives Bob a session toward Alice. SessionBuilder checks the signature on Alice's signed
     * pre-key against her identity key and records the session in bobStore.
     */
    public static void doInstallTimeBob() throws UntrustedIdentityException, InvalidKeyException {
        SessionBuilder sessionBuilder = new SessionBuilder(bobStore, ALICE_ADDRESS);

        bobSessionCipher = new SessionCipher(bobStore, ALICE_ADDRESS);
        sessionBuilder.process(alicePreKeyBundle);
    }

    public static void doInstallTimeAlice() throws InvalidKeyException, UntrustedIdentityException {
        SessionBuilder sessionBuilder = new SessionBuilder(aliceStore, BOB_ADDRESS);
        aliceSessionCipher = new SessionCipher(aliceStore, BOB_ADDRESS);

        sessionBuilder.process(bobPreKeyBundle);
    }

    /**
     * Needs doInstallTime and doInstallTimeBob first. The text becomes bytes in the platform
     * default charset, which decryption also uses to decode.
     */
    public static byte[] encryption(String message) throws UntrustedIdentityException {
        CiphertextMessage ciphertextFromBobToAlice = bobSessionCipher.encrypt(message.getBytes());

        Log.e(TAG, "encryptedMessage :: " + new String(ciphertextFromBobToAlice.serialize()));
        return ciphertextFromBobToAlice.serialize();
    }


    public static String decryption(byte[] ciphertextFromBobToAlice) throws InvalidMessageException,
            DuplicateMessageException, UntrustedIdentityException, LegacyMessageException,
            InvalidVersionException, InvalidKeyException, InvalidKeyIdException {
        // Parses the bytes only as a PreKeySignalMessage, the form that names Alice's pre-key ids;
        // Alice's cipher then looks those keys up in aliceStore.
        PreKeySignalMessage incomingMessage = new PreKeySignalMessage(ciphertextFromBobToAlice);
        byte[] plaintextFromBob = aliceSessionCipher.decrypt(incomingMessage);
        return new String(plaintextFromBob);
    }


    private static PreKeyBundle createAlicePreKeyBundle(SignalProtocolStore aliceStore) throws InvalidKeyException {
        ECKeyPair aliceUnsignedPreKey = Curve.generateKeyPair();
        // Only the id comes from alicePrekey. The key pair saved under that id is the fresh one
        // above, so the bundle and the store agree.
        int aliceUnsignedPreKeyId = alicePrekey.getId();
        // Signs Alice's serialized signed pre-key public key with her identity private key; a
        // peer's SessionBuilder verifies this before building a session.
        byte[] aliceSignature = Curve.calculateSignature(
                aliceStore.getIdentityKeyPair().getPrivateKey(),
                aliceSignedPreKey.getPublicKey().serialize());

        // Arguments in order: registration id, device id 1, one-time pre-key id and public key,
        // signed pre-key id, public key and signature, and identity public key.
        PreKeyBundle pkb = new PreKeyBundle(aliceRegistrationId, 1,
                aliceUnsignedPreKeyId, aliceUnsignedPreKey.getPublicKey(),
                aliceSignedPreKeyId, aliceSignedPreKey.getPublicKey(),
                aliceSignature, aliceStore.getIdentityKeyPair().getPublicKey());

        SignedPreKeyRecord signedPreKeyRecord = new SignedPreKeyRecord(aliceSignedPreKeyId,
                System.currentTimeMillis(), aliceSignedPreKey, aliceSignature);
        aliceStore.storeSignedPreKey(aliceSignedPreKeyId, signedPreKeyRecord);

        PreKeyRecord unsignedPreKeyRecord = new PreKeyRecord(aliceUnsignedPreKeyId, aliceUnsignedPreKey);
        aliceStore.storePreKey(aliceUnsignedPreKeyId, unsignedPreKeyRecord);
        return pkb;
    }

    /**
     * Same steps as createAlicePreKeyBundle, using Bob's keys, ids and store.
     */
    private static PreKeyBundle createBobPreKeyBundle(SignalProtocolStore bobStore) throws InvalidKeyException {
        ECKeyPair bobUnsignedPreKey = Curve.generateKeyPair();
        int bobUnsignedPreKeyId = bobPrekey.getId();
        byte[] bobSignature = Curve.calculateSignature(
                bobStore.getIdentityKeyPair().getPrivateKey(),
                bobSignedPreKey.getPublicKey().serialize());

        PreKeyBundle pkb = new PreKeyBundle(bobRegistrationId, 1,
                bobUnsignedPreKeyId, bobUnsignedPreKey.getPublicKey(),
                bobSignedPreKeyId, bobSignedPreKey.getPublicKey(),
                bobSignature, bobStore.getIdentityKeyPair().getPublicKey());

        SignedPreKeyRecord signedPreKeyRecord = new SignedPreKeyRecord(bobSignedPreKeyId,
                System.currentTimeMillis(), bobSignedPreKey, bobSignature);
        bobStore.storeSignedPreKey(bobSignedPreKeyId, signedPreKeyRecord);

        PreKeyRecord unsignedPreKeyRecord = new PreKeyRecord(bobUnsignedPreKeyId, bobUnsignedPreKey);
        bobStore.storePreKey(bobUnsignedPreKeyId, unsignedPreKeyRecord);
        return pkb;
    }
}
