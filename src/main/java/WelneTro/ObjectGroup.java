/*
 * Builds a group of actors from LevelLoader.objects and keeps a completion bit (0x40000000) in
 * step between a lead actor at index 0 and the other members. The constructor clears that bit and
 * tags roles with 0x10000000 or 0x20000000, with the two roles swapped when the lead's type is 21
 * or 51. For lead types 21 and 51, updateCompletion copies the lead's bit to every other member.
 * For any other lead type, it sets the lead's bit once every other member has it.
 */
package WelneTro;

public final class ObjectGroup {

    // creates a new group of objects.
    public ObjectGroup(int g[], int i) {
        // g[0] holds the member count and g[1] to g[size] are indices offset by i, so g needs size
        // + 1 entries; for g = {2, 5, 7} and i = 10 the group holds objects 15 and 17.
        size = g[0];
        objects = new Actor[size];

        for (int j = 0; j < objects.length; j++) {
            objects[j] = LevelLoader.objects.get(g[j + 1] + i);

            if (objects[j] != null) {
                // force not completed objects.
                objects[j].flags &= 0xbfffffff;

                if (objects[0].type != 21 && objects[0].type != 51) {
                    if (j == 0)
                        objects[j].flags |= 0x10000000;
                    else
                        objects[j].flags |= 0x20000000;
                }
                else {
                    if (j != 0)
                        objects[j].flags |= 0x10000000;
                    else
                        objects[j].flags |= 0x20000000;
                }
            }

            // flag objects of kinds 9 to 16.
            if (objects[j].type >= 9 && objects[j].type <= 16) {
                objects[j].flags |= 0x1000;
            }
        }
    }

    // sees if all the objects in the group are done.
    public final void updateCompletion() {
        // completed and member are static, so they are scratch values shared by every group and
        // are reset on each call.
        completed = 0;

        if (objects[0] != null) {
            if (objects[0].type == 21 || objects[0].type == 51) {
                if ((objects[0].flags & 0x40000000) == 0x40000000) {
                    for (member = 1; member < size; member++) {
                        if (objects[member] != null) {
                            objects[member].flags |= 0x40000000;
                        }
                    }
                }
            }
            else {
                for (member = 1; member < size; member++) {
                    if (objects[member] != null && (objects[member].flags & 0x40000000) == 0x40000000) {
                        completed++;
                    }
                }

                // Object 0 is not counted, hence size - 1; a null member never counts, and a group
                // of one marks object 0 at once since 0 == 0.
                if (completed == size - 1) {
                    objects[0].flags |= 0x40000000;
                }
            }
        }
    }

    private int         size;
    private Actor       objects[];
    private static int  member;
    private static int  completed;

}
