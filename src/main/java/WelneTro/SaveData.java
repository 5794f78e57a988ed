/*
 * Keeps the career progress and the stage records in static fields, stored as one record in a
 * record store. load first resets everything to a new game, then overwrites it from record 1 when
 * that exists. save writes the same fields in the same order, replacing record 1 or adding it.
 * Both methods read and write the field order, so the order must match between them. Any exception
 * is swallowed, leaving the values as they stand.
 */
package WelneTro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData {

    public SaveData() {
    }

    // sets the progress and the records back to a new game.
    public static void clear() {
        totalScore = 0;
        bank = 0;
        careerRecord = 0;
        // These are 15 stages, each with a score and a three-byte name.
        highScores = new int[15];
        skillLevel = 0;
        careerSaved = 0;
        stageNames = new byte[15][3];
        topName = new byte[3];

        for (int i = 0; i < 3; i++) {
            // 65 is 'A', so each name starts as "AAA".
            topName[i] = 65;

            for (int j = 0; j < 15; j++) {
                stageNames[j][i] = 65;
            }
        }

        // Bit 0 opens the first stage. Each further stage sets the next bit, so after stage 2
        // opens, bits 0 and 1 are set.
        careerUnlocks = 1;
        stageUnlocks = 1;
    }

    // reads the saved record, or starts anew when there is none.
    public final void load() {
        // Defaults come first, so a missing store keeps a new game. A read that fails partway
        // keeps the fields read before the failure.
        clear();

        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);

            // Record IDs start at 1, so the first record added is record 1.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                totalScore = in.readInt();
                bank = in.readInt();
                careerRecord = in.readInt();

                for (int i = 0; i < 15; i++) {
                    highScores[i] = in.readInt();
                    in.readFully(stageNames[i]);
                }

                // The record is 130 bytes: 3 ints, then 15 sets of an int and 3 name bytes, then 2
                // bytes, the 3-byte top name and 2 ints.
                skillLevel = in.readByte();
                careerSaved = in.readByte();
                in.readFully(topName);
                careerUnlocks = in.readInt();
                stageUnlocks = in.readInt();
            }

            store.closeRecordStore();
        }
        catch (Exception e) {
        }
    }

    // writes everything into the one record.
    public final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(totalScore);
            out.writeInt(bank);
            out.writeInt(careerRecord);

            for (int i = 0; i < 15; i++) {
                out.writeInt(highScores[i]);
                out.write(stageNames[i]);
            }

            out.writeByte(skillLevel);
            out.writeByte(careerSaved);
            out.write(topName);
            out.writeInt(careerUnlocks);
            out.writeInt(stageUnlocks);

            byte data[] = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);

            // setRecord replaces the existing record, so the store always holds a single record.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            }
            else {
                store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
        }
        catch (Exception e) {
        }
    }

    public static int       totalScore;
    public static int       bank;
    public static int       careerRecord;
    public static int       highScores[];
    public static byte      skillLevel;
    public static byte      careerSaved;
    public static byte      stageNames[][];
    public static byte      topName[];
    public static int       careerUnlocks;
    public static int       stageUnlocks;
    private static final String STORE_NAME = "WelneTro";

}
