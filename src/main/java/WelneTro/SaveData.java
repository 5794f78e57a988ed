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
        playCount = 0;
        credits = 0;
        highScores = new int[15];
        musicFlag = 0;
        selectedSlot = 0;
        stageNames = new byte[15][3];
        topName = new byte[3];

        for (int i = 0; i < 3; i++) {
            topName[i] = 65;

            for (int j = 0; j < 15; j++) {
                stageNames[j][i] = 65;
            }
        }

        unlockFlagA = 1;
        unlockFlagB = 1;
    }

    // reads the saved record, or starts anew when there is none.
    public final void load() {
        clear();

        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);

            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                totalScore = in.readInt();
                playCount = in.readInt();
                credits = in.readInt();

                for (int i = 0; i < 15; i++) {
                    highScores[i] = in.readInt();
                    in.readFully(stageNames[i]);
                }

                musicFlag = in.readByte();
                selectedSlot = in.readByte();
                in.readFully(topName);
                unlockFlagA = in.readInt();
                unlockFlagB = in.readInt();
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
            out.writeInt(playCount);
            out.writeInt(credits);

            for (int i = 0; i < 15; i++) {
                out.writeInt(highScores[i]);
                out.write(stageNames[i]);
            }

            out.writeByte(musicFlag);
            out.writeByte(selectedSlot);
            out.write(topName);
            out.writeInt(unlockFlagA);
            out.writeInt(unlockFlagB);

            byte data[] = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);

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
    public static int       playCount;
    public static int       credits;
    public static int       highScores[];
    public static byte      musicFlag;
    public static byte      selectedSlot;
    public static byte      stageNames[][];
    public static byte      topName[];
    public static int       unlockFlagA;
    public static int       unlockFlagB;
    private static final String STORE_NAME = "WelneTro";

}
