/*
 * Keeps Actors in a growable array where count marks how many leading slots are in use, with
 * indexed access, order-keeping removal and a draw-order sort. add grows the array by growth slots
 * when it is full. get and removeAt reject indices outside 0 to count - 1, checking against count
 * rather than capacity. sort reorders by posY plus offsetY, with flag overrides.
 */
package WelneTro;

public final class ObjectList {

    // default constructor.
    public ObjectList() {
        this(32, 32);
    }

    // identify size constructor.
    public ObjectList(int i, int j) {
        items = new Actor[i];
        growth = j;
    }

    // size of the list.
    public final int size() {
        return count;
    }

    // returns object at i.
    public final Actor get(int i) {
        if (i >= 0 && i < count) {
            return items[i];
        }
        else {
            throw new IndexOutOfBoundsException(new StringBuffer("the index [").append(i).append(
                                                "] is not valid for this list with the size [").append(count).append("].").toString());
        }
    }

    // removes object at i.
    public final Actor removeAt(int i) {
        Actor obj;
        int j;

        if (i >= 0 && i < count) {
            obj = items[i];

            // Later items shift left one slot so the remaining list keeps its order.
            for (j = i + 1; j < count; j++) {
                items[j - 1] = items[j];
            }

            count--;
            return obj;
        }
        else {
            throw new IndexOutOfBoundsException(new StringBuffer("the index [").append(i).append(
                                                "] is not valid for this list with the size [").append(count).append("].").toString());
        }
    }

    // get rid of that annoying list.
    public final void clear() {
        // Only the used slots are nulled; the array keeps its capacity for later adds.
        for (int i = 0; i < count; i++) {
            items[i] = null;
        }

        count = 0;
    }

    // bubble sort.
    public final void sort() {
        int i = 1;
        int j = count;

        // Passes stop after one with no swap, or after count passes at most, which is what ends
        // the loop while flag 0x0100 items keep swapping.
        for (int k = 1; k <= j && i == 1; k++) {
            i = 0;

            for (int l = 0; l < j - 1; l++) {
                // Swaps when the later actor sits higher (smaller posY plus offsetY) and lacks
                // flag 0x8000, or whenever it has flag 0x0100; e.g. y values 10 then 5 swap unless
                // the second actor has 0x8000.
                if ((items[l + 1].posY + items[l + 1].offsetY < items[l].posY + items[l].offsetY && (items[l + 1].flags & 0x8000) != 0x8000) || (items[l + 1].flags & 0x0100) == 0x0100) {
                    Actor gameobject = items[l];

                    items[l] = items[l + 1];
                    items[l + 1] = gameobject;
                    i = 1;
                }
            }
        }
    }

    // add to the list.
    public final void add(Actor go) {
        if (go == null) {
            throw new IllegalArgumentException("ObjectList cannot contain null.");
        }

        if (count >= items.length) {
            int i = items.length;
            int j = growth;
            int k = 0;

            // With growth 0 the new size would equal the old one, so it is bumped by one: a full
            // array of 32 becomes 33.
            if ((k = i + j) == i) {
                k++;
            }

            Actor larger[] = new Actor[k];
            System.arraycopy(items, 0, larger, 0, count);
            items = larger;
        }

        items[count] = go;
        count++;
    }

    private Actor   items[];
    private int     growth;
    private int     count;

}
