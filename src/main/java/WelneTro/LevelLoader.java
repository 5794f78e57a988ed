/*
 * Loads a level's objects, waypoints, paths and groups from a resource file a slice at a time,
 * then runs each object's per-frame behaviour and draws the objects that are on screen. loadLevel
 * is called repeatedly and keeps its parsing position in static fields until it returns true.
 * After that, updateObjects and render alternate each frame: render rebuilds the visible list and
 * screen positions, and the next update uses them for targeting, blasts and reach tests. Objects
 * coordinate through bit flags on each Actor and static fields of AimingGame and Assets. Objects
 * made by spawnObject are taken from a fixed pool of 50 actors that is recycled as they die.
 */
package WelneTro;

import javax.microedition.lcdui.Graphics;

public final class LevelLoader
{
    /**
     * Supplies frameTime in milliseconds, the screen size, the wipe phase and the stage screen,
     * whose text box, counting and finished fields the update both reads and writes.
     */
    private ClubScreen canvas;          //A pointer to the game screen
    /**
     * Read for tutorialMode and randomRange, and handed to every Actor the loader creates, so all
     * objects share one Assets instance.
     */
    private Assets assets;  //A pointer to the global game data
    /**
     * Static, so findPlayer and spawnObject can reach it without an instance. Each constructor
     * call replaces it with a new empty list, which drops every object of an earlier level.
     * Indices shift down by one whenever updateObjects removes a dead object.
     */
    public static ObjectList objects;       //Holds game objects
    /**
     * Cleared and refilled at the start of every render call. updateObjects reads it when choosing
     * targets and when blasts look for victims, so those always use the set from the most recent
     * render.
     */
    private ObjectList visibleObjects;        //Objects within the current screen dimensions
    /**
     * Holds exactly 50 actors, all created in the constructor. spawnObject hands out one whose
     * available field is 1, and updateObjects sets available back to 1 when a pooled actor dies
     * and leaves the list.
     */
    private static Actor[] objectPool;    //List of pre-allocated objects which may be recycled
    /**
     * Reset to 1000 before each target search. Because a candidate is only kept when its distance
     * is at most this value, a candidate farther than 1000 by approxDistance can never be chosen.
     */
    private static int nearestDistance;            //The closest object candidate
    /**
     * Scratch value holding the distance to the candidate being tested in the player's target
     * search; only compared against nearestDistance.
     */
    private static int tempDistance;               //A temporary test-by-distance value
    /**
     * Integer part of angleTo's fixed-point result, taken by shifting right 12 bits, then compared
     * with AimingGame.angleMin and angleMax to decide whether a candidate lies in the firing arc.
     */
    private static int bearing;                   //Bearing to the current candidate
    /**
     * Sized one larger than the count in the file. loadLevel builds each entry at a tile centre,
     * and the entries are indexed by the numbers stored in paths, in AimingGame.moveLog and in
     * card objects of type 22.
     */
    public Waypoint[] waypoints;    //Path point data
    /**
     * Each Path supplies points (waypoint indices) and length. Objects choose a path through
     * pathIndex, where the value 99 means the object has no path, and pathPos is a position inside
     * points.
     */
    private Path[] paths;                 //Level path data
    /**
     * Filled by the last section of loadLevel and walked by updateGroups. It stays null until that
     * section's header byte has been read.
     */
    private ObjectGroup[] groups;    //Level object group data
    //
    public static final byte[][] directionFrames =
    {
        {0,1,2,7,0,1,6,7},
        {0,1,2,3,0,1,2,7},
        {0,1,2,3,4,1,2,3},
        {4,1,2,3,4,5,2,3},
        {4,5,2,3,4,5,6,3},
        {4,5,6,3,4,5,6,7},
        {0,5,6,7,4,5,6,7},
        {0,1,6,7,0,5,6,7}
    };
    /**
     * Indexed by the direction numbers 0 to 7 that getDirection and setDirection produce, giving
     * the angle that setSpeed passes to setVelocity. getDirection's 0 is the direction of smaller
     * y, 2 larger x, 4 larger y and 6 smaller x, with the odd values between them.
     */
    private static final int[] angleTable =
    {
        90,                           //Top
        45,                           //Top right
        0,                            //Right
        315,                          //Bottom right
        270,                          //Bottom
        225,                          //Bottom left
        180,                          //Left
        135                           //Top left
    };
    /**
     * Speeds indexed by the player's counter in moveAlongPath, so counter 0 to 4 give 0, 4, 7, 9
     * and 11. Elsewhere entries 2 and 3 are passed straight to moveTowardTarget for the review
     * replay, carriers and walking enemies.
     */
    private static final byte[] offsetTable = {0, 4, 7, 9, 11};     //Movement speeds
    /**
     * The index is a set of bits built by moveTowardTarget and the review replay: 1 when the
     * waypoint has larger x, 2 smaller x, 4 smaller y, 8 larger y. Single bits and valid pairs
     * give a direction 0 to 7; for example 5 gives 1 and 10 gives 5. 8 marks no bits or a clashing
     * pair such as 3, and setDirection ignores it.
     */
    private final int[] directionMap =
    {
        8,2,6,8,
        0,1,7,8,
        4,3,5,8,
        8,8,8,8
    };
    /**
     * Milliseconds between the player's animation frames, indexed by the player's counter. Because
     * there are only three entries, counter must stay 0 to 2 whenever the player's state is below
     * 99, or the frame step throws.
     */
    private static final int[] speeds =
    {
        80,
        100,
        90
    };
    /**
     * Rows are chosen by an actor's bodyAnim or weaponAnim. The frame loops only use a row's
     * length and the index into it. Rows handed to advanceFrame and updateMovement are also read
     * at the frame index plus 1 and plus 2 as x and y pixel displacements, stepping three entries
     * at a time.
     */
    public static final byte[][] animationFrames =
    {
        {-1},
        {0},
        {0,1,2,3},
        {1,2,3,4},
        {4,3,2,1},
        {2,1,0},
        {0,1,2},
        {2,1,0},
        {0,1,2,3,4},
        { 0,0,1,1,2,3,4,4,5,6,7,7,7,7},
        {4,5,6,7},
        {0,1},
        {32,
            0,0, 1,0,0, 1,0,0, 2,
            -4,1, 3,0,2, 4,0,1, 4,
            0,0, 4,0,0, 5, 
            -4,1,  6,                                 
            -5,4, 7,0, 5},
        {33,        
            0,0,20, 2,0,20, 0,0,27, 0,0,28,
            -3,0,28, 0,0,28,
            0,0,29,  -7,1,29, 0,0,29,  0,0,30,
            -3,1},
        {32,
            0,0,12, 3,-3,17, -3,-4,12, 7,-4,14, 
            3,-3,15, 2,-4,18, 2,1,19, 3,-1},
        {33,
            0,0,20, 4,2,26,0,1,20, 3,1,21,
            0,0,22, 5,3,24,1,7,25,1,5},
        {32,
            0,0,12, 6,-4,14 ,5,-3,15,5,-2,15,
            2,-1,16, 2,-1,16, 2,-1,16,1,-1},
        {33,
            0,0,21, 4,2,23,3,5,24,1,2,25,1,6,
            25,1,1},
        {32,
            0,0,12, 6,-5,13,4,-4,13,9,-7,14, 
            10,-4,15,3,-3,15,3,-2,16,2,-1,16,
            1,-1,16,1,-1},
        {33,
            0,0,21,11,2,22,6,1,23,9,9,24,
            4,5,25,4,9,25,2,2,25,1,1},
        {31, 
            0,0,8, -1,0,8, 0,0,9, 1,0,9, 
            0,0,10, 0,0,10, 
            0,0,9, 0,0,9, 
            0,0,10, 0,0,10, 
            0,0,11, -4,3,11, 0,0,11, 
            0,0,11, 0,0,11, 0,0,11, 
            0,0,11,0,0},
        {31, 
            0,0,8, -1,0,8, 0,0,9, 1,0,9, 
            0,0,10, 0,0,10, 
            0,0,9, 0,0,9, 
            0,0,10, 0,0,10,  
            0,0,11, -4,3,11, 0,0,11, 
            0,0,11, 0,0,11, 0,0,11, 
            0,0,11, 0,0},
        {31, 
            0,0,34, 1,3,34, 0,0,34, 
            0,0,35, 0,0,36, -2,1,36, 0,1,37, 
            1,0,37, 0,0,38, -2,-2},    
        {31, 
            0,0,34, 1,3,34, 0,0,34, 
            0,0,35, 0,0,36, -2,1,36, 0,1,37, 
            1,0,37, 0,0,38, -2,-2},    
        {31, 
            0,0,34, 1,3,34, 0,0,34, 
            0,0,35, 0,0,36, -2,1,36, 0,1,37, 
            1,0,37, 0,0,38, -2,-2},
        {0,1,2,3,0,1,2,3,
            0,1,2,3,0,1,2,3},
        {5}
    };
    /**
     * The first index is attackType 0 to 4 and the second is facing 0 to 7. Each entry is a row
     * number of animationFrames, set as the weaponAnim of a dying actor, which updateMovement then
     * plays as its movement path.
     */
    private static final byte[][] attackFrames =
    {
        {22,12, 22,13, 23,13, 23,12},
        {22,14, 22,15, 23,15, 23,14},
        {22,16, 22,17, 23,17, 23,16},
        {22,18, 22,19, 23,19, 23,18},
        {22,20, 22,21, 23,21, 23,20}
    };
    public static final byte[] cosTable =   {0,16,20,12, 0,-11,-14,-14};
    public static final byte[] sinTable =   {-19,-12,0,16,17,11,4,-13};
    public static final byte[] cosTable2 =   {11,36,50,35, 11,-17,-30,-14};
    public static final byte[] sinTable2 =   {-43,-35,-12,15,25,14,-11,-36};
    /**
     * Indexed by Assets.stageNumber for the fifteen stage files, 0 to 14, and at 15 whenever
     * tutorial mode is on. loadLevel opens the chosen entry as a class resource.
     */
    private static final String[] levelFiles = 
    {
        "/res/level_11_objects.dat",
        "/res/level_12_objects.dat",
        "/res/level_13_objects.dat",
        "/res/level_14_objects.dat",
        "/res/level_15_objects.dat",
        "/res/level_21_objects.dat",
        "/res/level_22_objects.dat",
        "/res/level_23_objects.dat",
        "/res/level_24_objects.dat",
        "/res/level_25_objects.dat",
        "/res/level_31_objects.dat",
        "/res/level_32_objects.dat",
        "/res/level_33_objects.dat",
        "/res/level_34_objects.dat",
        "/res/level_35_objects.dat",
        "/res/level_tutorial_objects.dat"
    };
    /**
     * The last literal value read, which a negative run-length marker copies into the following
     * fields. It is only cleared at the start of a load, not between sections.
     */
    private static int lastValue = 0;
    private static int value = 0;
    /**
     * Holds the current negative run-length marker and counts up toward 0 as each copy is written.
     */
    private static int repeatCount;
    /**
     * Position inside the record being filled. It persists across loadLevel calls so a record can
     * resume on the next call, and goes back to 0 whenever a record completes.
     */
    private static int fieldIndex;       
    /**
     * Record counts from each section's header; a count of 0 or less ends that section at once.
     */
    private static int objectCount;       
    private static int waypointCount;
    private static int pathCount;
    private static int groupCount;
    /**
     * Size of the objects list before this file's objects are added; every ObjectGroup is built
     * with this same value.
     */
    private static int baseCount;
    /**
     * Number of records finished in the current section. It is reset to 0 when a section ends, so
     * the next section starts its array at 0.
     */
    private static int index;
    /**
     * Each header flag makes sure a section's count is read only once, even though the section may
     * span several loadLevel calls.
     */
    private static boolean objectHeaderRead;
    private static boolean waypointHeaderRead;
    private static boolean pathHeaderRead;
    /**
     * Set once a path's or group's length field has been read, so the next value is treated as
     * data; cleared again when that record completes.
     */
    private static boolean pathLengthRead;
    private static boolean groupHeaderRead;
    private static boolean groupLengthRead;
    /**
     * Sections run in the fixed order objects, waypoints, paths, groups. Each loaded flag lets
     * later calls skip past finished sections.
     */
    private static boolean objectsLoaded;
    private static boolean waypointsLoaded;
    private static boolean pathsLoaded;
    private static boolean groupsLoaded;
    private static Actor loadedObject;
    /**
     * Number of fields in the current path or group, counting the length field itself.
     */
    private static int pathLength;
    private static int groupLength;
    /**
     * Reused record buffers. objectFields and waypointFields are allocated once per load because
     * their sizes are fixed; pathFields and groupFields are allocated anew for each record because
     * their lengths come from the data.
     */
    private static int[] objectFields;
    private static int[] waypointFields;
    private static int[] pathFields;
    private static int[] groupFields;
    /**
     * Both streams stay open between calls and are closed only once all four sections have been
     * read.
     */
    private static java.io.InputStream resourceStream;
    private static java.io.DataInputStream dataStream;
    /**
     * Set outside this file. loadLevel stops and returns false after a finished record once more
     * than 2000 ms have passed since this time.
     */
    public static long frameStart = 0;
    private static long now = 0;
    /**
     * Clears references held from an earlier level, asks the screen to collect garbage, then
     * builds two empty object lists with the settings 500, 500 and a pool of 50 type 0 actors. The
     * pool actors receive 99 in the argument slot where spawners pass a path index.
     */
    public LevelLoader(ClubScreen canvas,Assets assets)
    {
        this.canvas = canvas;                           //Copy reference to the game screen
        this.assets = assets;                           //Copy reference to global game data
        waypoints = null;                               //Clear point list
        paths = null;                                   //Clear path list
        groups = null;                              //Clear object group list
        objects = null;                                 //Clear object list
        visibleObjects = null;                          //Clear visible list
        waypoints = null;
        paths = null;
        groups = null;
        loadedObject = null;
        objectPool = null;                              //Clear object pool
        // Runs only after every old reference above has been dropped, so the previous level's
        // lists and pool can be reclaimed before the new ones are allocated.
        ClubScreen.collectGarbage();
        objects = new ObjectList(500,500);              //Initialize object list
        visibleObjects = new ObjectList(500,500);       //Initialize object list
        // The pool size 50 is also written into spawnObject's loop and into the loop below; all
        // three must change together.
        objectPool = new Actor[50];                 //Allocate the game object pool
        for(int i = 0; i < 50; i ++)                //Loop through the entire object pool
        {
            objectPool[i] = new Actor(this.canvas,this.assets,(byte)0,0,0,(byte)0,(byte)0,0,0,99,0);      //Initialize next object
            // available 1 tells spawnObject the slot is free; pooled 1 tells updateObjects to
            // return the actor here rather than leave it to the collector.
            objectPool[i].available = 1;                            //Mark the object as free
            objectPool[i].pooled = 1;                              //Mark the object as pooled
        }        
    }
    /**
     * Takes the first pooled actor whose available is 1, reinitialises it and adds it to objects.
     * When all 50 are in use the request is dropped without any error, so callers cannot count on
     * the spawn. type, x, y, param, arg1 and arg3 are forwarded to init.
     */
    private static void spawnObject(Actor owner,byte type,int x,int y,byte param,byte motionType,int arg1,int arg2,int arg3,int arg4)  //Initialize and place an object in the world
    {
        for(int k = 0; k < 50; k ++)                            //Loop through the entire object pool
        {
            if(objectPool[k].available == 1)        //Check if this object is ready to recycle
            {
                objectPool[k].init(type,x,y,param,(byte)0,arg1,0,arg3,0);        //Initialize the object
                // Checking available again after init means the actor is added to the world only
                // when init marked it as taken; otherwise the scan moves on to the next free slot.
                if(objectPool[k].available == 0)                  //Check if the object was initialized
                {
                    // Only type 4 keeps its owner: its update copies the owner's position and
                    // kills itself once the owner is dead or turned to stone.
                    if(type == 4)
                        objectPool[k].target = owner;             //Set the object's parent
                    // available returns to 1 only after updateObjects has removed the actor from
                    // objects, so a slot in use is not handed out twice.
                    objects.add(objectPool[k]);                     //Add the object to the world
                    return;                                         //Loop complete
                }
            }
        }            
    }
    /**
     * Parses one slice of the level file per call and returns true only once every section has
     * been read and the stream closed, so callers must keep calling it. A call with
     * LoadingScreen.progress at 0 only resets state and opens the file, and later calls need
     * progress non-zero or the load restarts. Finishing any section also returns false, so even a
     * tiny file takes six calls.
     */
    public final boolean loadLevel(Class resourceClass)
    {
        try
        {
            //At the start of the loading process
            if(LoadingScreen.progress == 0)
            {            
                lastValue = 0;
                value = 0;
                repeatCount = 0;
                fieldIndex = 0;          
                waypointCount = 0;
                pathCount = 0;
                groupCount = 0;
                // Captured before any of this file's objects are added, so ObjectGroup receives
                // the number of objects that were already in the list.
                baseCount = objects.size();
                objectCount = 0;
                index = 0;
                objectHeaderRead = false;
                waypointHeaderRead = false;
                pathHeaderRead = false;
                pathLengthRead = false;
                groupHeaderRead = false;
                groupLengthRead = false;
                objectsLoaded = false;
                waypointsLoaded = false;
                pathsLoaded = false;
                groupsLoaded = false;
                // Allocated here because object and waypoint records always have 9 and 3 fields.
                objectFields = new int[9];
                waypointFields = new int[3];
                // Tutorial mode always loads the last entry of levelFiles, whatever the stage
                // number.
                if(assets.tutorialMode == 1)
                    resourceStream = resourceClass.getResourceAsStream(levelFiles[15]);         //Open the input stream    
                else
                    resourceStream = resourceClass.getResourceAsStream(levelFiles[Assets.stageNumber]);         //Open the input stream    
                // DataInputStream reads readShort as two big-endian bytes forming a signed value
                // and readByte as one signed byte.
                dataStream = new java.io.DataInputStream(resourceStream);       //Open the data stream
                // Returns right after opening the file, so parsing starts on the next call.
                return false;
            }
            if(!objectsLoaded)
            {            
                while(true)
                {
                    try
                    {
                        if(!objectHeaderRead)
                        {
                            // The object section begins with a signed 16-bit record count.
                            objectCount = dataStream.readShort();
                            objectHeaderRead = true;
                            // A count of 0 or less ends the section at once with no objects added.
                            if(objectCount <= 0)
                            {
                                index = 0;
                                objectsLoaded = true;
                                return false;
                            }
                        }
                        // Fields 1, 2, 5, 6 and 8 of an object record are 16-bit and the rest are
                        // single signed bytes. Unlike the later sections, a negative value here is
                        // stored as it is, with no run-length expansion.
                        if(fieldIndex == 1 ||
                            fieldIndex == 2 ||
                            fieldIndex == 5 ||
                            fieldIndex == 6 ||
                            fieldIndex == 8
                            )
                        {
                                value = dataStream.readShort();                       
                        }
                        else
                            value = dataStream.readByte();                       
                    }
                    catch(java.io.EOFException e)
                    {
                        // Running out of data ends the object section early: completed records
                        // stay in objects and the fields of a partly read record are never used.
                        objectsLoaded = true;
                        return false;
                    }
                    lastValue = value;
                    objectFields[fieldIndex] = value;
                    fieldIndex ++;
                    // Nine fields make one record; the Actor is built as soon as the ninth
                    // arrives.
                    if(fieldIndex == 9)
                    {
                        // Fields 1, 2 and 6 lose 8 for every whole 24 they contain: 48 becomes 48
                        // - 2*8 = 32 and 30 becomes 30 - 8 = 22. Integer division truncates toward
                        // zero, so any value from -23 to 23 passes through unchanged.
                        loadedObject = new Actor(
                            canvas,
                            assets,
                            (byte)objectFields[0],
                            objectFields[1] + objectFields[1] / 24 * -8,
                            objectFields[2] + objectFields[2] / 24 * -8,
                            (byte)objectFields[3],
                            (byte)objectFields[4],
                            objectFields[5],
                            objectFields[6] + objectFields[6] / 24 * -8,
                            (byte)objectFields[7],
                            objectFields[8]
                        );
                        if(loadedObject != null)
                            objects.add(loadedObject);
                        fieldIndex = 0;
                        index ++;
                        // Finishing the last record returns at once, so the waypoint section
                        // begins on the next call.
                        if(index == objectCount)
                        {
                            index = 0;
                            objectsLoaded = true;
                            return false;
                        }
                        else
                        {
                            // Yields after a finished record once more than 2000 ms have passed
                            // since frameStart. The time is only checked at record boundaries, so
                            // a call never stops in the middle of an object record.
                            if((now = System.currentTimeMillis()) - frameStart > 2000)
                                return false;
                        }
                    }
                }
            }
            if(!waypointsLoaded)
            {            
                while(true)
                {
                    try
                    {
                        if(!waypointHeaderRead)
                        {
                            // The header is a signed 16-bit count.
                            waypointCount = dataStream.readShort();
                            // One spare slot beyond the count; only indices 0 to count - 1 are
                            // filled here.
                            waypoints = new Waypoint[waypointCount + 1];
                            waypointHeaderRead = true;
                            if(waypointCount <= 0)
                            {
                                index = 0;
                                waypointsLoaded = true;
                                return false;
                            }
                        }
                        // The third waypoint field is 16-bit and the two tile coordinates are
                        // single bytes, so literal coordinates range from 0 to 127. A negative
                        // read in any field is a repeat marker, not a value.
                        if(fieldIndex == 2)
                            value = dataStream.readShort();
                        else
                            value = dataStream.readByte();                                         
                    }
                    catch(java.io.EOFException e)
                    {
                        waypointsLoaded = true;
                        return false;
                    }        
                    // A value of 0 or more is a literal: it is stored and also becomes the new
                    // lastValue for later markers.
                    if(value > -1)
                    {
                        lastValue = value;
                        waypointFields[fieldIndex] = value;
                        fieldIndex ++;
                    }
                    else
                    {
                        //A negative value repeats the last value
                        repeatCount = value;
                        // A marker of -n writes lastValue into the next n fields and may complete
                        // several waypoints. With lastValue 5 and fieldIndex 1, -4 fills fields 1
                        // and 2, builds a waypoint, then fills fields 0 and 1 of the next one.
                        while(repeatCount < 0)
                        {
                            waypointFields[fieldIndex] = lastValue;
                            fieldIndex ++;
                            if(fieldIndex == 3)
                            {
                                // Turns tile coordinates into the pixel centre of that tile: with
                                // a tile width of 16, column 3 gives 3*16 + 8 = 56.
                                waypoints[index] = new Waypoint(
                                    waypointFields[0] * TileMap.tileWidth + (TileMap.tileWidth >> 1),
                                    waypointFields[1] * TileMap.tileHeight + (TileMap.tileHeight >> 1),
                                    waypointFields[2]
                                );
                                fieldIndex = 0;
                                index ++;
                                if(index == waypointCount)
                                {
                                    index = 0;
                                    waypointsLoaded = true;
                                    return false;
                                }
                                else
                                {
                                    // The time check here fires only on the last copy of a run,
                                    // when repeatCount is -1, so yielding never leaves part of a
                                    // run unwritten.
                                    if((now = System.currentTimeMillis()) - frameStart > 2000 && repeatCount == -1)
                                        return false;
                                }
                            }
                            // Moves the marker one step toward 0; the loop ends after exactly n
                            // copies.
                            repeatCount ++;
                        }
                    }
                    // Completes records that a literal finished. A record completed inside the
                    // repeat loop has already set fieldIndex back to 0, so it is not built twice.
                    if(fieldIndex == 3)
                    {
                        waypoints[index] = new Waypoint(
                            waypointFields[0] * TileMap.tileWidth + (TileMap.tileWidth >> 1),
                            waypointFields[1] * TileMap.tileHeight + (TileMap.tileHeight >> 1),
                            waypointFields[2]
                        );
                        fieldIndex = 0;
                        index ++;
                        if(index == waypointCount)
                        {
                            index = 0;
                            waypointsLoaded = true;
                            return false;
                        }
                        else
                        {
                            if((now = System.currentTimeMillis()) - frameStart > 2000)
                                return false;
                        }
                    }
                }
            }
            if(!pathsLoaded)
            {            
                while(true)
                {
                    try
                    {
                        if(!pathHeaderRead)
                        {
                            // The path count is a signed 16-bit value; the array below gets one
                            // spare slot as for waypoints.
                            pathCount = dataStream.readShort();
                            paths = new Path[pathCount + 1];
                            pathHeaderRead = true;
                            if(pathCount <= 0)
                            {
                                index = 0;
                                pathsLoaded = true;
                                return false;
                            }
                        }
                        // Path data is single bytes throughout, so literal waypoint indices must
                        // lie between 0 and 127; anything negative is a repeat marker.
                        value = dataStream.readByte();
                        // The first byte of a path is its point count, and it is also stored as
                        // field 0, so a path of 3 points occupies 4 fields, for example 3, 10, 11,
                        // 12.
                        if(!pathLengthRead)
                        {
                            pathLength = value + 1;
                            // A fresh array for every path, so each Path is built from its own
                            // array and the next path cannot overwrite it.
                            pathFields = new int[pathLength];
                            pathLengthRead = true;
                        }
                    }
                    catch(java.io.EOFException e)
                    {
                        pathsLoaded = true;
                        return false;
                    }
                    // Literals are stored and remembered exactly as in the waypoint section.
                    if(value > -1)
                    {
                        lastValue = value;
                        pathFields[fieldIndex] = value;
                        fieldIndex ++;
                    }
                    else
                    {
                        // Repeat markers work as in the waypoint section, but the record is
                        // complete when fieldIndex reaches pathLength instead of 3.
                        repeatCount = value;
                        while(repeatCount < 0)
                        {
                            pathFields[fieldIndex] = lastValue;
                            fieldIndex ++;
                            if(fieldIndex == pathLength)
                            {
                                // Clearing pathLengthRead makes the next byte read become the
                                // following path's length.
                                paths[index] = new Path(pathFields);
                                pathLengthRead = false;
                                fieldIndex = 0;
                                index ++;
                                if(index == pathCount)
                                {
                                    index = 0;
                                    pathsLoaded = true;
                                    return false;
                                }
                                else
                                {
                                    // As for waypoints, the time check only runs on a run's last
                                    // copy, so no copies are left pending when the call returns.
                                    if((now = System.currentTimeMillis()) - frameStart > 2000 && repeatCount == -1)
                                        return false;
                                }
                            }
                            repeatCount ++;
                        }
                    }
                    // Completes a path finished by a literal; a path finished inside the repeat
                    // loop has already reset fieldIndex.
                    if(fieldIndex == pathLength)
                    {
                        paths[index] = new Path(pathFields);
                        pathLengthRead = false;
                        fieldIndex = 0;
                        index ++;
                        if(index == pathCount)
                        {
                            index = 0;
                            pathsLoaded = true;
                            return false;
                        }
                        else
                        {
                            if((now = System.currentTimeMillis()) - frameStart > 2000)
                                return false;
                        }
                    }
                }
            }
            if(!groupsLoaded)
            {            
                while(true)
                {
                    try
                    {
                        if(!groupHeaderRead)
                        {
                            // Unlike the other sections, the group count is a single byte and the
                            // array is sized exactly to it, with no spare slot.
                            groupCount = dataStream.readByte();
                            groups = new ObjectGroup[groupCount];
                            groupHeaderRead = true;
                            if(groupCount <= 0)
                            {
                                index = 0;
                                groupsLoaded = true;
                                return false;
                            }
                        }
                        // A group's first field, its length, is a byte; every later field is
                        // 16-bit, so literal values run up to 32767.
                        if(fieldIndex == 0)
                            value = dataStream.readByte();
                        else
                            value = dataStream.readShort();
                        if(!groupLengthRead)
                        {
                            // groupLength counts the length field itself, as pathLength does for
                            // paths.
                            groupLength = value + 1;
                            groupFields = new int[groupLength];
                            groupLengthRead = true;
                        }
                    }
                    catch(java.io.EOFException e)
                    {
                        groupsLoaded = true;
                        return false;
                    }
                    // Literal values below are handled exactly as in the path section.
                    if(value > -1)
                    {
                        lastValue = value;
                        groupFields[fieldIndex] = value;
                        fieldIndex ++;
                    }
                    else
                    {
                        // Repeat markers copy lastValue until the count reaches 0 or the group
                        // fills up.
                        repeatCount = value;
                        while(repeatCount < 0)
                        {
                            groupFields[fieldIndex] = lastValue;
                            fieldIndex ++;
                            if(fieldIndex == groupLength)
                            {
                                // Every group receives the same baseCount, the size the objects
                                // list had before this file's objects were added.
                                groups[index] = new ObjectGroup(groupFields, baseCount);
                                groupLengthRead = false;
                                fieldIndex = 0;
                                index ++;
                                if(index == groupCount)
                                {
                                    index = 0;
                                    groupsLoaded = true;
                                    return false;
                                }
                                else
                                {
                                    if((now = System.currentTimeMillis()) - frameStart > 2000 && repeatCount == -1)
                                        return false;
                                }
                            }
                            repeatCount ++;
                        }
                    }
                    // Completes a group finished by a literal and moves index on to the next slot.
                    if(fieldIndex == groupLength)
                    {
                        groups[index] = new ObjectGroup(groupFields, baseCount);
                        groupLengthRead = false;
                        fieldIndex = 0;
                        index ++;
                        if(index == groupCount)
                        {
                            index = 0;
                            groupsLoaded = true;
                            return false;
                        }
                        else
                        {
                            if((now = System.currentTimeMillis()) - frameStart > 2000)
                                return false;
                        }
                    }
                }
            }
            // Reached only on a call after the group section has finished, because finishing any
            // section always returns false first.
            if(groupsLoaded)     //If all data has loaded
            {
                // Dropping the scratch arrays before the collection below lets that memory be
                // reclaimed.
                objectFields = null;        //Clear the reusable object array
                waypointFields = null;      //Clear the reusable path point array
                pathFields = null;     //Clear the reusable path array
                groupFields = null;     //Clear the reusable object group array
                // The stream is closed only here, so a load abandoned part way leaves it open.
                dataStream.close();                         //Close the data input stream
                System.gc();
                return true;                                //Return success
            }
            else
                return false;
        }
        catch(java.io.IOException e){return false;}
    }
    /*Player interface*/
    public static Actor findPlayer(int i)         //Find the player object
    {
        // Scans from index 0 and returns the first actor of type 1, or null when there is none, so
        // callers must handle a missing player.
        for(int j = 0; j < objects.size(); j ++)                    //Loop through the entire object list
            if(objects.get(j).type == 1)    //Check if this object is the player
                return objects.get(j);             //Found player
        return null;                                    //Didn't find the player
    }
    /**
     * Runs one frame for every object: removes dead ones, steps each type's state machine using
     * canvas.frameTime in milliseconds, then advances movement in sub-steps of the fixed-point
     * time i. Objects later in the list see changes made earlier in the same pass, and objects
     * added during the loop are reached in this same pass because the size is read on each
     * iteration.
     */
    public final void updateObjects(int i)               //Performs one update cycle on all objects
    {
        Actor obj;                               //Initialize a reusable object
        // Splits i into j equal sub-steps, where j is the number of whole frameSteps in i plus
        // one. If i is 2.5 frameSteps, j is 3 and each step is i/3, so no single step is longer
        // than one frameStep.
        int j = FixedMath.toInt(FixedMath.divide(i, Assets.frameStep)) + 1;       //Compute step count
        if(j != 0)                            //Check if the step count is non-zero
            i = FixedMath.divide(i,FixedMath.toFixed(j));         //Calculate the step value
        //iterate through all objects in the list
        for(int k = 0; k < objects.size(); k ++)
        {
            obj = objects.get(k);               //Get the next object from the list
            // Clearing the probe flag on non-player objects and the new alert flag on every object
            // at the start of each frame means both last only until this object's next update; the
            // code that sets them runs later in the same pass.
            if(obj.type != 1)                           //Check if this object is not the player
                obj.flags = obj.flags & 0xffdfffff;          //Clear the probe flag
            obj.flags = obj.flags & 0xffbfffff;                //Clear the new alert flag
            if(obj != null)                             //Check if the object is initialized
            {
                if((obj.flags & 0x40000) == 0x40000)          //Check if the object is dead
                {
                    // A dead player stays in the list and only tells the stage screen finished =
                    // 2; it is never removed here.
                    if(obj.type == 1)          //Check if the dead object is the player
                        canvas.stageScreen.finished = 2;
                    else
                    {
                        objects.removeAt(k);                      //Remove this object from the object list
                        // Stepping k back makes the loop visit the object that slid into slot k
                        // after the removal.
                        k --;                                       //The next object now stands at k
                        // Actors made with new are left to the collector; pooled ones become free
                        // again for spawnObject.
                        if(obj.pooled == 0)              //Check if this object is not from the pool
                            System.gc();//Call the garbage collecter            
                        else
                            obj.available = 1;
                    }
                }
                else                                        //Otherwise the object is not dead
                {
                    switch(obj.type)                 //Check this object's type
                    {
                        case 1:                             //The player object
                        {
                            // In tutorial mode the player is frozen while a text box is open,
                            // except in state 0 so that it can still be placed on its path.
                            if(assets.tutorialMode == 0 || 
                                canvas.stageScreen.textBoxOpen == 0 || 
                                obj.state == 0)
                            {
                                if((obj.flags & 0x40000) != 0x40000)             //Check if this object is not dead
                                {
                                    // The threshold is 100 frame times, and hitCount grows by (2 +
                                    // shotsLeft) frame times per frame. With a steady frame time
                                    // it runs out after floor(100 / (2 + shotsLeft)) + 1 frames:
                                    // 21 frames when shotsLeft is 3. A successful hit resets
                                    // hitCount to 0 further down.
                                    AimingGame.baseTime = canvas.frameTime * 100;               //Compute the countdown value
                                    AimingGame.hitCount += canvas.frameTime * (2 + AimingGame.shotsLeft);       //Update the countdown value
                                    if(AimingGame.hitCount > AimingGame.baseTime)        //Check if the countdown has run out
                                    {
                                        AimingGame.hitCount = 0;         //Reset the countdown
                                        // Each expiry removes one extra ball. When they run out
                                        // with more than one shot left, shotsLeft drops by one and
                                        // extraBalls refills to 8, so this code never takes
                                        // shotsLeft below 1.
                                        if(AimingGame.extraBalls > 0)
                                        {
                                            AimingGame.extraBalls --;
                                            if(AimingGame.extraBalls == 0)
                                            {
                                                if(AimingGame.shotsLeft > 1)
                                                {
                                                    AimingGame.extraBalls = 8;
                                                    AimingGame.shotsLeft--;
                                                }
                                            }
                                        }
                                    }
                                    // Everything below, including the state machine, the animation
                                    // and firing, runs only while the player has a path.
                                    if(obj.pathIndex != 99)             //Check if the player is on a path
                                    {
                                        //If the player has just been hit and hasn't already turned to stone
                                        if((obj.flags & 0x10000) == 0x10000 && 
                                            (obj.flags & 0x20000) != 0x20000)
                                        {
                                            // missCount stays 1 until the type 23 effect spawned
                                            // here ends its animation and resets it, so only one
                                            // such effect follows the player at a time.
                                            if(AimingGame.missCount == 0)
                                            {
                                                spawnObject(
                                                    null,                            //No owner object
                                                    (byte)23,
                                                    obj.posX,                      //Initial pixel X position
                                                    obj.posY,                      //Initial pixel Y position
                                                    obj.param,
                                                    (byte)0,
                                                    99,
                                                    0,
                                                    0,
                                                    0
                                                );
                                                AimingGame.missCount = 1;
                                            }
                                            // One hit costs one health however many attackers set
                                            // the impaled flag since the last update.
                                            obj.health --;              //Subtract 1 from the player's ball count
                                            //If the player has no balls left
                                            if(obj.health <= 0)
                                            {
                                                AimingGame.showMessage(Assets.texts[53],(byte)2);
                                                obj.flags = obj.flags | 0x20000;            //Set the turned to stone flag
                                                obj.motion.velocity.x = 0;         //Stop the player's motion instantly in the x axis
                                                obj.motion.velocity.y = 0;         //Stop the player's motion instantly in the y axis
                                                // hitDirection values below 4 choose facing 0 and
                                                // the rest facing 1, and the stone sprite's offset
                                                // is moved 8 pixels to the matching side.
                                                obj.targetFacing = ((obj.hitDirection < 4 )?0:1);
                                                //Set the facing direction
                                                obj.facing = obj.targetFacing;
                                                if(obj.targetFacing > 0)
                                                    setSprite(obj,Assets.playerStoneSprite,Assets.playerStoneSprite,8,-3);
                                                else
                                                    setSprite(obj,Assets.playerStoneSprite,Assets.playerStoneSprite,-8,-3);
                                                // Flag 32 is the one carriers of types 35 to 37 set
                                                // on the actor they hold; it selects weapon
                                                // animation 8 instead of 9.
                                                if((obj.flags & 32) == 32)
                                                    setAnimation(obj,(byte)0,(byte)8);
                                                else
                                                    setAnimation(obj,(byte)0,(byte)9);
                                                // State 3 has no case in the switch below. The
                                                // animation block holds the last weapon frame and
                                                // sets the dead flag when the weapon row ends, and
                                                // the next update turns that into finished = 2.
                                                obj.state = 3;
                                            }
                                            else                            //Otherwise the player has more balls left
                                            {
                                                // Clearing the flag lets the next hit register;
                                                // while turned to stone it stays set, but the stone
                                                // test above blocks further losses.
                                                obj.flags = obj.flags & 0xfffeffff; //Clear the impaled flag
                                            }
                                        }
                                        //Determine what to do based on the player's AI state
                                        switch(obj.state)
                                        {
                                            case 0:
                                            {
                                                // State 0 places the player on the first waypoint of
                                                // its path with speed index 0, then waits in state
                                                // 1.
                                                obj.pathPos = 0;                   //Reset current anchor index
                                                obj.counter = 0;
                                                // Positions are fixed-point with 12 fractional bits,
                                                // so a waypoint's pixel value is shifted left by 12.
                                                obj.motion.position.x = waypoints[paths[obj.pathIndex].points[obj.pathPos]].x << 12;
                                                obj.motion.position.y = waypoints[paths[obj.pathIndex].points[obj.pathPos]].y << 12;
                                                obj.state = 1;
                                                obj.timer = 0;                   //Clear the timer
                                                setAnimation(obj,(byte)1,(byte)1);  //Set the idle animation
                                                // The firing period comes from the current power
                                                // level; the firing code below compares timer
                                                // against it.
                                                obj.interval = AimingGame.fireIntervals[AimingGame.powerLevel];   //Set the player's countdown timer                                        
                                                break;
                                            }
                                            case 1:                             //Player normal state
                                            {
                                                // counter is the player's speed index into
                                                // offsetTable and speeds. It is raised outside this
                                                // file, and any value above 0 starts the walk.
                                                if(obj.counter > 0)
                                                {
                                                    obj.state = 2;
                                                    setAnimation(obj,(byte)3,(byte)2);
                                                    // The walking sound plays only when randomRange(0,1)
                                                    // returns 1.
                                                    if(assets.randomRange(0,1) == 1)
                                                        AimingGame.playSound(4);
                                                }
                                                break;                  //Finished
                                            }
                                            case 2:                             //Player directional movement
                                            {                
                                                // While flag 32 is set a carrier moves the player,
                                                // so path walking is skipped.
                                                if((obj.flags & 0x20)!= 0x20)
                                                {
                                                    // A stop point (type 51) sets lastSelection to 0 and
                                                    // only sets it back to -1 after enough kills,
                                                    // holding the player in place until then.
                                                    if(AimingGame.lastSelection != -1)
                                                        break;
                                                    if(assets.tutorialMode == 0)
                                                        moveAlongPath(obj);
                                                    else
                                                    {
                                                        // In the tutorial a type 48 trigger sets comboCount
                                                        // to 1 to halt the player; gated objects set it back
                                                        // to 0 when they die, and walking resumes.
                                                        if(AimingGame.comboCount == 0)
                                                        {
                                                            if(obj.bodyAnim != 3)     //Check if the player is not already walking
                                                                setAnimation(obj,(byte)3,(byte)2);
                                                            moveAlongPath(obj);               //Move the player along the current path
                                                        }
                                                        else
                                                        {
                                                            obj.motion.velocity.x = 0;         //Stop the player's motion instantly in the x axis
                                                            obj.motion.velocity.y = 0;         //Stop the player's motion instantly in the y axis
                                                        }
                                                    }
                                                }
                                                break;                  //Finished
                                            }   
                                            // Entered at the end of the path in game mode 0 after
                                            // the wipe starts; the player is held on the first
                                            // frame of each animation while the screen wipes.
                                            case 99:
                                            {
                                                obj.bodyFrame = animationFrames[obj.bodyAnim][0];
                                                obj.weaponFrame = animationFrames[obj.weaponAnim][0];
                                                // At wipe phase 2 the player gets flag 0x1000 and is
                                                // moved to the first recorded waypoint, ready for
                                                // the replay.
                                                if(canvas.wipePhase == 2)
                                                {
                                                    obj.flags = obj.flags | 0x1000;
                                                    obj.pathPos = 0;
                                                    obj.motion.position.x = waypoints[AimingGame.moveLog.points[obj.pathPos]].x << 12;
                                                    obj.motion.position.y = waypoints[AimingGame.moveLog.points[obj.pathPos]].y << 12;
                                                }
                                                // At wipe phase 0 the review begins: text box open,
                                                // scroll and bonus counters reset, and the replay
                                                // state 100 entered.
                                                if(canvas.wipePhase == 0)
                                                {
                                                    Assets.reviewMode = true;
                                                    canvas.stageScreen.textBoxOpen = 1;
                                                    canvas.stageScreen.textBoxTicks = 0;
                                                    AimingGame.scrollIndex = 0;
                                                    AimingGame.rowCounter = 0;
                                                    AimingGame.visibleEnd = 0;
                                                    AimingGame.bonus = 0;
                                                    obj.state = 100;
                                                }
                                                break;                        
                                            }
                                            // Replays the recorded walk from AimingGame.moveLog at
                                            // speed offsetTable[2], with the same 4-pixel dead
                                            // zone and 8-unit arrival test as moveTowardTarget. It
                                            // moves only while the stage screen reports playback
                                            // and the text box is closed; otherwise the player is
                                            // held still.
                                            case 100:
                                            {
                                                Actor p = obj;
                                                LevelLoader map = this;
                                                if(canvas.stageScreen.reviewPlaying == 1 && map.canvas.stageScreen.textBoxOpen == 0)
                                                {
                                                    p.anchorX = map.waypoints[AimingGame.moveLog.points[p.pathPos]].x;
                                                    p.anchorY = map.waypoints[AimingGame.moveLog.points[p.pathPos]].y;
                                                    // Builds the setDirection bits: 2 or 1 when the
                                                    // waypoint is more than 4 pixels away on x, plus 4
                                                    // or 8 for y, so within 4 pixels on an axis that
                                                    // axis contributes nothing.
                                                    int dir = 0;
                                                    if(p.anchorX < p.posX - 4)
                                                        dir = 2;
                                                    else
                                                    {
                                                        if(p.anchorX > p.posX + 4)
                                                            dir = 1;
                                                    }
                                                    if(p.anchorY < p.posY - 4)
                                                        dir |= 4;
                                                    else
                                                    {
                                                        if(p.anchorY > p.posY + 4)
                                                            dir |= 8;
                                                    }
                                                    map.setDirection(p, dir);
                                                    map.setSpeed(p, offsetTable[2]);
                                                    p.flags = p.flags & 0xfbffffff;
                                                    if(map.approxDistance(p.posX, p.posY, p.anchorX, p.anchorY) < 8)
                                                    {
                                                        p.flags = p.flags | 0x4000000;
                                                        // bonus cycles 0, 1, 2, 3, 4, 0 as each waypoint is
                                                        // reached.
                                                        AimingGame.bonus ++;
                                                        if(AimingGame.bonus >= 5)
                                                            AimingGame.bonus = 0;
                                                        p.pathPos ++;
                                                        // At the end of the log the player stops; it moves
                                                        // on to state 101 only once Assets.pendingScore is
                                                        // 0, and waits here otherwise.
                                                        if(p.pathPos > AimingGame.moveLog.length - 1)
                                                        {
                                                            p.pathPos = 0;
                                                            p.animTimer = 0;
                                                            p.motion.velocity.x = 0;
                                                            p.motion.velocity.y = 0;
                                                            if(Assets.pendingScore == 0)
                                                                p.state = 101;
                                                        }
                                                        // Reaching the stage screen's savedIndex turns on
                                                        // counting, which makes render tally each object it
                                                        // draws.
                                                        if(map.canvas.stageScreen.savedIndex == p.pathPos)
                                                            map.canvas.stageScreen.counting = true;
                                                    }
                                                }
                                                else
                                                {
                                                    p.motion.velocity.x = 0;
                                                    p.motion.velocity.y = 0;
                                                }
                                                break;
                                            }
                                            // Waits 2000 ms of summed frame time, then reports
                                            // finished = 1 to the stage screen and parks in state
                                            // 102, which no case handles.
                                            case 101:
                                            {
                                                obj.animTimer = (int)(obj.animTimer + canvas.frameTime);
                                                if(obj.animTimer > 2000)
                                                {
                                                    obj.animTimer = 0;
                                                    obj.state = 102;
                                                    canvas.stageScreen.finished = 1;
                                                }
                                                break;
                                            }
                                        }
                                        
                                        // Only gameplay states below 99 animate here; the review
                                        // states set their own frames.
                                        if(obj.state < 99)
                                        {
                                            obj.animTimer = (int)(obj.animTimer + canvas.frameTime);          //Update animation framerate clock
                                            // The interval comes from speeds[counter], so the
                                            // animation speeds up or slows down with the walking
                                            // speed index.
                                            if(obj.animTimer > speeds[obj.counter])    //Check if the next sprite frame is ready
                                            {
                                                obj.animTimer = 0;                       //Reset animation framerate clock
                                                obj.bodyFrame++;
                                                if(obj.bodyFrame >= animationFrames[obj.bodyAnim].length)
                                                    obj.bodyFrame = 0;
                                                obj.weaponFrame++;                                
                                                if(obj.weaponFrame >= animationFrames[obj.weaponAnim].length)
                                                {
                                                    obj.weaponFrame = 0;                            //Reset weapon frame index
                                                    // In state 3 the weapon row plays once: the last
                                                    // frame is kept and the dead flag is set, ending the
                                                    // stage on the next update.
                                                    if(obj.state == 3)
                                                    {
                                                        obj.weaponFrame = (byte)(animationFrames[obj.weaponAnim].length - 1);
                                                        obj.flags = obj.flags | 0x40000;
                                                    }
                                                }                        
                                            }
                                            
                                            //If the player isn't turned to stone
                                            if((obj.flags & 0x20000) != 0x20000)        
                                            {
                                                //Update the player's status timer
                                                obj.timer += canvas.frameTime;
                                                // When the period elapses the player fires at most
                                                // once; the timer restarts from 0 even if nothing
                                                // was hit.
                                                if(obj.timer >= obj.interval)
                                                {
                                                    obj.timer = 0;               //Reset the timer
                                                    obj.flags = obj.flags & 0xffdfffff;     //Reset the probe flag
                                                    // Candidates come from the visible list of the
                                                    // previous render, so objects that were off screen
                                                    // then are never considered.
                                                    if(visibleObjects.size() > 0) //If there are visible target objects        
                                                    {
                                                        nearestDistance = 1000;      //Clear the current nearest distance
                                                        tempDistance = 1000;
                                                        bearing = 0;              //Clear the bearing
                                                        Assets.candidate = null;         //Remove any previous object references
                                                        obj.target = null;             //Clear the player's target
                                                        //Loop through the entire list of visible objects
                                                        for(int candidateIndex = 0; candidateIndex < visibleObjects.size(); candidateIndex ++)
                                                        {
                                                            // Assets.candidate is a shared static that is
                                                            // overwritten on every iteration and still holds the
                                                            // last visible object after the loop.
                                                            Assets.candidate = visibleObjects.get(candidateIndex);
                                                            //Target objects
                                                            switch(Assets.candidate.type)
                                                            {
                                                                // Only these types can be targeted by the player's
                                                                // shots; type 6 blasts use the same list plus type
                                                                // 1.
                                                                case 2:
                                                                case 3:
                                                                case 7:
                                                                case 8:
                                                                case 9:
                                                                case 10:
                                                                case 11:
                                                                case 14:
                                                                case 15:
                                                                case 16:
                                                                case 18:
                                                                case 26:
                                                                case 27:
                                                                case 28:
                                                                case 31:
                                                                case 32:
                                                                case 33:
                                                                case 42:
                                                                case 49:
                                                                case 52:
                                                                {
                                                                    //If the object has not been hit or turned to stone
                                                                    if((Assets.candidate.flags & 0x20000) != 0x20000 &&
                                                                        (Assets.candidate.flags & 0x1000) != 0x1000 &&
                                                                        (Assets.candidate.flags & 0x10000) != 0x10000
                                                                    )
                                                                    {
                                                                        // Bearing from the player to the candidate, in the
                                                                        // units that AimingGame.angleMin and angleMax use.
                                                                        bearing = obj.motion.position.angleTo(Assets.candidate.motion.position) >> 12;
                                                                        // When angleMax is below angleMin the allowed arc
                                                                        // wraps past zero: with angleMin 300 and angleMax
                                                                        // 60, bearings 10 and 330 pass and 200 fails.
                                                                        // Otherwise the bearing must lie strictly between
                                                                        // the two.
                                                                        if(AimingGame.angleMax < AimingGame.angleMin)
                                                                        {
                                                                            if(bearing < AimingGame.angleMax || bearing > AimingGame.angleMin)
                                                                            {
                                                                                // Power level 2 hits every reachable candidate in
                                                                                // the arc in the same tick, two pending hits each,
                                                                                // instead of choosing one.
                                                                                if(AimingGame.powerLevel == 2)
                                                                                {
                                                                                    // canReach only tests whether the candidate's screen
                                                                                    // rectangle overlaps the screen.
                                                                                    if(canReach(obj.posX + obj.offsetX, obj.posY + obj.offsetY, Assets.candidate)) //If this object can be targeted
                                                                                    {
                                                                                        obj.interval = AimingGame.fireIntervals[AimingGame.powerLevel];
                                                                                        obj.flags = obj.flags | 0x200000; //Set the probe flag
                                                                                        obj.flags = obj.flags | 0x400000; //Set the new alert flag
                                                                                        Assets.candidate.flags = Assets.candidate.flags | 0x10000;     //Impale the current object
                                                                                        Assets.candidate.hitDirection = obj.targetFacing;     //Set the current object's hit direction
                                                                                        Assets.candidate.attackType = AimingGame.powerLevel;
                                                                                        Assets.candidate.pendingHits += 2;             //Add two bullets to the current object's bullet count
                                                                                        AimingGame.hitCount = 0;
                                                                                    }
                                                                                }
                                                                                else
                                                                                {
                                                                                    // Because of <=, a later candidate at the same
                                                                                    // distance replaces an earlier one.
                                                                                    tempDistance = approxDistance(obj.posX,obj.posY, Assets.candidate.posX, Assets.candidate.posY); //Get the distance to the current object
                                                                                    if(tempDistance <= nearestDistance)           //If this object is the closest and can be selected
                                                                                    {
                                                                                        if(canReach(obj.posX + obj.offsetX,obj.posY + obj.offsetY,Assets.candidate))
                                                                                        {
                                                                                            obj.target = Assets.candidate;
                                                                                            nearestDistance = tempDistance;               //Assign this object as the nearest
                                                                                            // tickPower runs once for each new nearest
                                                                                            // candidate, so it can run several times in one
                                                                                            // search.
                                                                                            canvas.stageScreen.tickPower();
                                                                                        }
                                                                                    }
                                                                                }
                                                                                
                                                                            }
                                                                        }
                                                                        else
                                                                        {
                                                                            // Non-wrapping arc: the bearing must lie strictly
                                                                            // between angleMin and angleMax.
                                                                            if(bearing > AimingGame.angleMin && bearing < AimingGame.angleMax)
                                                                            {
                                                                                if(AimingGame.powerLevel == 2)
                                                                                {
                                                                                    if(canReach(obj.posX + obj.offsetX, obj.posY + obj.offsetY, Assets.candidate)) //If this object can be targeted
                                                                                    {
                                                                                        obj.interval = AimingGame.fireIntervals[AimingGame.powerLevel];
                                                                                        obj.flags = obj.flags | 0x200000; //Set the probe flag
                                                                                        obj.flags = obj.flags | 0x400000; //Set the new alert flag
                                                                                        Assets.candidate.flags = Assets.candidate.flags | 0x10000;     //Impale the current object
                                                                                        Assets.candidate.hitDirection = obj.targetFacing;     //Set the current object's hit direction
                                                                                        Assets.candidate.attackType = AimingGame.powerLevel;
                                                                                        Assets.candidate.pendingHits += 2;             //Add two bullets to the current object's bullet count
                                                                                        AimingGame.hitCount = 0;
                                                                                    }
                                                                                }
                                                                                else
                                                                                {
                                                                                    tempDistance = approxDistance(obj.posX,obj.posY, Assets.candidate.posX, Assets.candidate.posY); //Get the distance to the current object
                                                                                    if(tempDistance <= nearestDistance)           //If this object is the closest and can be selected
                                                                                    {
                                                                                        if(canReach(obj.posX + obj.offsetX,obj.posY + obj.offsetY,Assets.candidate))
                                                                                        {
                                                                                            obj.target = Assets.candidate;
                                                                                            nearestDistance = tempDistance;               //Assign this object as the nearest
                                                                                            canvas.stageScreen.tickPower();
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }                        
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }    
                                                        // Power level 2 already applied its hits inside the
                                                        // loop, so only the other levels act on a single
                                                        // chosen target here.
                                                        if(obj.target != null && AimingGame.powerLevel != 2)   //If there is a target object
                                                        {
                                                            obj.interval = AimingGame.fireIntervals[AimingGame.powerLevel];
                                                            obj.flags = obj.flags | 0x200000;     //Set the probe flag
                                                            obj.flags = obj.flags | 0x400000; //Set the new alert flag                                
                                                            obj.target.hitDirection = obj.targetFacing;        //Set the target object's hit direction
                                                            obj.target.attackType = AimingGame.powerLevel;
                                                            // Levels 0 and 1 and any level above 3 impale the
                                                            // target for one pending hit. Level 3 impales
                                                            // nothing directly; it spawns a type 6 blast at the
                                                            // target, which hits everything in range when its
                                                            // animation ends, the player included.
                                                            switch(AimingGame.powerLevel)
                                                            {
                                                                case 0:
                                                                {
                                                                    obj.target.flags = obj.target.flags | 0x10000;       //Impale the current object
                                                                    obj.target.pendingHits += 1;            //Add one bullet to the current object's bullet count
                                                                    break;                 //Finished
                                                                }
                                                                case 1:
                                                                {
                                                                    obj.target.flags = obj.target.flags | 0x10000;       //Impale the current object
                                                                    obj.target.pendingHits += 1;            //Add one bullet to the current object's bullet count
                                                                    break;                 //Finished
                                                                }
                                                                case 2:
                                                                    break;                 //Finished
                                                                case 3:
                                                                {
                                                                    spawnObject(
                                                                        null,                           //No owner object
                                                                        (byte)6,
                                                                        obj.target.posX,                   //Initial pixel X position
                                                                        obj.target.posY,                   //Initial pixel Y position
                                                                        obj.target.param,
                                                                        (byte)0,
                                                                        0,
                                                                        0,
                                                                        99,
                                                                        0
                                                                    );
                                                                    break;                 //Finished
                                                                }
                                                                default:
                                                                {
                                                                    obj.target.flags = obj.target.flags | 0x10000;       //Impale the current object
                                                                    obj.target.pendingHits += 1;            //Add one bullet to the current object's bullet count
                                                                    break;                 //Finished
                                                                }
                                                            }
                                                            // A landed shot resets the countdown that otherwise
                                                            // drains extraBalls.
                                                            AimingGame.hitCount = 0;
                                                        }
                                                        else
                                                        {
                                                            // With no target found, levels other than 2 try
                                                            // again after fireIntervals[1] - 20 ms.
                                                            if(AimingGame.powerLevel != 2)
                                                                obj.interval = AimingGame.fireIntervals[1] - 20;
                                                        }
                                                    }
                                                    // For level 2 the probe flag shows that at least one
                                                    // candidate was hit this tick.
                                                    if(AimingGame.powerLevel == 2)
                                                    {
                                                        if((obj.flags & 0x200000) == 0x200000)         //If the probe flag is set
                                                            canvas.stageScreen.tickPower();
                                                    }                            
                                                }                
                                            }
                                        }
                                    }
                                }                                    
                            }
                            break;                              //Finished
                        }
                        // Type 2 turns to face the player, impales it each interval while in range
                        // and reachable, takes delayed damage in state 2 and plays its death
                        // flight in state 3. It only acts while the player's state is below 99.
                        case 2:
                        {
                            if(AimingGame.player.state < 99)
                            {
                                // Flag 0x800 holds an object still in tutorial mode until a type
                                // 48 trigger with the same param clears it.
                                if(assets.tutorialMode == 0 ||
                                    (obj.flags & 0x800) != 0x800
                                )
                                {
                                    Actor actor = obj;
                                    LevelLoader map = this;
                                    // State 777 marks a finished death flight; the object only
                                    // keeps zero velocity from then on.
                                    if(actor.state == 777)
                                    {
                                        actor.motion.velocity.x = 0;         //Stop the motion instantly in the x axis
                                        actor.motion.velocity.y = 0;         //Stop the motion instantly in the y axis
                                    }
                                    else
                                    {
                                        // Paused in the tutorial while a text box is open if flag
                                        // 0x4000 is set, and skipped entirely while flag 0x1000 is
                                        // set.
                                        if(
                                            (
                                                map.assets.tutorialMode == 1 &&
                                                (actor.flags & 0x4000) == 0x4000 &&
                                                map.canvas.stageScreen.textBoxOpen == 1
                                            ) ||
                                            (actor.flags & 0x1000) == 0x1000
                                        ){ }
                                        else
                                        {
                                            //If this object has been hit
                                            if((actor.flags & 0x10000) == 0x10000 && 
                                                (actor.flags & 0x20000) != 0x20000 &&
                                                actor.state != 2
                                            )
                                            {
                                                // Entering state 2 starts the damage delay. The
                                                // impaled test excludes state 2, so the hit effect
                                                // spawns once per damage cycle, not once per shot.
                                                actor.state = 2;
                                                setAnimation(actor,(byte)1,(byte)1);
                                                
                                                spawnObject(
                                                    null,                //No parent object
                                                    (byte)20,
                                                    actor.posX,                    //Initial X position
                                                    actor.posY,                    //Initial Y position
                                                    actor.param, 
                                                    (byte)0,
                                                    0,
                                                    0,
                                                    99,
                                                    0
                                                );
                                                actor.timer = 0;                  //Initialize the hit timer
                                                // 250 ms pass before pendingHits are subtracted, so
                                                // shots landing in that window are applied together.
                                                actor.hitDelay = 250;
                                                actor.flags = actor.flags & 0xffffffef; //Clear the ignore player flag
                                            }
                                            // The break leaves the whole type 2 case, skipping the
                                            // AI and animation, but the movement step after the
                                            // switch still runs.
                                            if((actor.flags & 0x10) == 0x10)      //Check if this object is ignoring the player
                                            {
                                                if(map.approxDistance(actor.posX,actor.posY,AimingGame.player.posX,AimingGame.player.posY) > actor.range)   //Check if the player is within range
                                                    break;             //Player is out of range
                                                else
                                                    actor.flags = actor.flags & 0xffffffef; //Clear ignore player flag
                                            }
                                            switch(actor.state)                   //Check the current AI state
                                            {
                                                case 0:                             //Idle search state
                                                {        
                                                    // State 0 only turns toward the player and switches
                                                    // to state 1 once the player is within range.
                                                    actor.targetFacing = map.getDirection(actor.posX,actor.posY,AimingGame.player.posX,AimingGame.player.posY);
                                                    actor.facing = actor.targetFacing;
                                                    //If the player is within range
                                                    if(map.approxDistance(actor.posX,actor.posY,AimingGame.player.posX,AimingGame.player.posY) <= actor.range)
                                                    {
                                                        actor.state = 1;           //Find player state
                                                        actor.timer = 0;
                                                    }
                                                    break;
                                                }
                                                case 1:                             //Find player state
                                                {
                                                    actor.targetFacing = map.getDirection(actor.posX,actor.posY,AimingGame.player.posX,AimingGame.player.posY);
                                                    //Get the direction facing the player
                                                    actor.facing = actor.targetFacing;
                                                    //Check if the player is not within range
                                                    if(map.approxDistance(actor.posX,actor.posY,AimingGame.player.posX,AimingGame.player.posY) > actor.range + 32)
                                                    {
                                                        // Leaving needs range + 32, more than the range
                                                        // needed to enter, so an actor near the edge does
                                                        // not flip between states every frame.
                                                        actor.state = 0;
                                                        setAnimation(actor,(byte)1,(byte)1);        //Reset to idle animation
                                                    }
                                                    else                                //Player is within range
                                                    {
                                                        actor.timer += map.canvas.frameTime;
                                                        if(actor.timer >= actor.interval)
                                                        {
                                                            actor.timer = 0;            //Clear the timer
                                                            //If the player has not been hit
                                                            if((AimingGame.player.flags & 0x10000) != 0x10000)
                                                            {
                                                                // canReach only checks that the player's screen
                                                                // rectangle overlaps the screen.
                                                                if(map.canReach(actor.posX + actor.offsetX, actor.posY + actor.offsetY, AimingGame.player))
                                                                {
                                                                    actor.flags = actor.flags | 0x200000; //Set the probe flag
                                                                    actor.flags = actor.flags | 0x400000; //Set the new alert flag
                                                                    AimingGame.player.flags = AimingGame.player.flags | 0x10000; //Impale the player
                                                                    AimingGame.player.hitDirection = actor.targetFacing; //Set the player's hit direction
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                                case 2:                             //Bullet impact damage
                                                {
                                                    // State 2 waits hitDelay ms before applying all
                                                    // pending hits at once.
                                                    actor.timer += map.canvas.frameTime;
                                                    if(actor.timer >= actor.hitDelay)       //If the next hit is deliverable
                                                    {
                                                        actor.timer = 0;                   //Reset the hit timer
                                                        actor.flags = actor.flags & 0xfffeffff;         //Clear the impaled flag
                                                        actor.health -= actor.pendingHits;                 //Subtract bullet impact count from object's ball count
                                                        actor.pendingHits = 0;                        //Reset bullet impact count
                                                        // Death needs health below 0, so health 0 survives
                                                        // one more cycle: health 1 with one pending hit
                                                        // leaves 0, and the next hit gives -1.
                                                        if(actor.health < 0)                 //If the object has no balls left
                                                        {
                                                            actor.state = 3;               //Execute death animation state    
                                                            // The death position is captured only once; render
                                                            // later moves the object back there in review mode.
                                                            if((actor.flags & 0x1000000) != 0x1000000)  //Check if true death position has not been recorded
                                                            {
                                                                actor.flags = actor.flags | 0x1000000;   //Set the death position recorded flag
                                                                actor.deathX = actor.posX ;      //Record the object's true death position
                                                                actor.deathY = actor.posY ;      //Record this object's true death position
                                                            }
                                                            // addScore also raises extraBalls and may add a
                                                            // shot.
                                                            map.addScore(actor);                          //Add score value
                                                            // Actors without flag 32 stop where they are; the
                                                            // flight displacement is applied below.
                                                            if((actor.flags & 32) != 32)
                                                            {
                                                                actor.motion.velocity.x = 0;         //Stop the motion instantly in the x axis
                                                                actor.motion.velocity.y = 0;         //Stop the motion instantly in the y axis
                                                            }
                                                            // chooseFacing turns an even hitDirection into a
                                                            // random odd neighbour, so facing is 0 to 7 when it
                                                            // indexes attackFrames.
                                                            map.chooseFacing(actor);
                                                            // Held actors (flag 32) use weapon animation 24 with
                                                            // facing 0 and lose flag 32, which makes their
                                                            // carrier stop in its state 2.
                                                            if((actor.flags & 32) == 32)
                                                            {
                                                                actor.targetFacing = 0;
                                                                actor.facing = 0;
                                                                setAnimation(actor,(byte)0,(byte)24);
                                                                actor.flags &= 0xffffffdf;
                                                            }
                                                            else
                                                            {
                                                                // attackFrames has five rows, so any other
                                                                // attackType falls back to row 0.
                                                                if(actor.attackType > 4 || actor.attackType < 0)
                                                                    actor.attackType = 0;
                                                                setAnimation(actor,(byte)0,attackFrames[actor.attackType][actor.facing]);
                                                            }
                                                            // After the row is chosen, facing collapses to 0 for
                                                            // 0 to 3 and 1 otherwise; updateMovement negates the
                                                            // x displacement when facing is above 0.
                                                            if(actor.facing < 4)
                                                            {
                                                                actor.targetFacing = 0;
                                                                actor.facing = 0;
                                                            }
                                                            else
                                                            {
                                                                actor.targetFacing = 1;
                                                                actor.facing = 1;
                                                            }
                                                            setSprite(actor,Assets.deathSprite,Assets.deathSprite,0,0);
                                                            // advanceFrame applies the displacement at weapon
                                                            // frame indices 1 and 2 straight away;
                                                            // updateMovement carries on from index 3.
                                                            map.advanceFrame(actor);        //Advance the object
                                                            actor.health = 0;                        //Zero the balls left counter
                                                            actor.flags = actor.flags | 0x20000;       //Turn to stone
                                                            // No death sound at power level 3; otherwise one
                                                            // plays only when randomRange(0,4) returns 1, then
                                                            // sound 6 or 7 by another random choice.
                                                            if(AimingGame.powerLevel != 3)
                                                            {
                                                                if(map.assets.randomRange(0,4) == 1)
                                                                {
                                                                    if(map.assets.randomRange(0,1) == 1)
                                                                        AimingGame.playSound(6);
                                                                    else
                                                                        AimingGame.playSound(7);
                                                                }
                                                            }
                                                            // Objects carrying 0x20000000 set 0x40000000 on
                                                            // themselves when they finish; objects carrying
                                                            // 0x10000000 wait for 0x40000000 before they act.
                                                            if((actor.flags & 0x20000000) == 0x20000000)
                                                                actor.flags = actor.flags | 0x40000000;
                                                        }
                                                        else
                                                        {
                                                            // A surviving actor returns to state 0 and must see
                                                            // the player in range again before firing.
                                                            actor.state = 0;               //Reset object state
                                                            setAnimation(actor,(byte)1,(byte)1); //Reset object animation
                                                        }
                                                    }
                                                    break;
                                                }
                                                case 3:                             //Death movement
                                                {
                                                    // updateMovement steps the death flight and sets
                                                    // state 777 when its row ends.
                                                    map.updateMovement(actor);
                                                    break;
                                                }
                                            }
                                            // Only living states animate here, every 70 ms; the
                                            // death flight moves weaponFrame itself.
                                            if(actor.state < 3)                         //Check if this object is still alive
                                            {
                                                actor.animTimer = (int)(actor.animTimer + map.canvas.frameTime);        //Increment the animation timer
                                                if(actor.animTimer > 70)    //Check if the next sprite frame is ready
                                                {
                                                    actor.animTimer = 0;                     //Reset animation timer
                                                    actor.bodyFrame ++;          //Increment the animation index
                                                    if(actor.bodyFrame >= animationFrames[actor.bodyAnim].length)
                                                        actor.bodyFrame = 0;                    //Reset the animation index
                                                    actor.weaponFrame ++;                          //Increment the pose index
                                                    if(actor.weaponFrame >= animationFrames[actor.weaponAnim].length)
                                                    {    
                                                        actor.weaponFrame = 0;                            //Reset weapon frame index
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            else
                            {
                                // While the player is in state 99 or above, this clears flag 0x100
                                // and sets flag 0x8000 on the object.
                                obj.flags = obj.flags & 0xfffffeff;
                                obj.flags = obj.flags | 0x8000;
                            }
                            break;
                        }
                        // Types 3 and 8 act only while on screen and the player's state is below
                        // 99. Damage is applied at once, and health is shown as the body frame.
                        case 3:
                        case 8:
                        {
                            if(AimingGame.player.state < 99 && 
                                (obj.flags & 0x80000000) == 0x80000000 &&
                                (
                                    (assets.tutorialMode == 0) || 
                                    ((obj.flags & 0x800) != 0x800)
                                )
                            )
                            {
                                Actor bhn = obj;
                                LevelLoader map = this;
                                if((bhn.flags & 0x20000) != 0x20000)              //Check if this object is still alive
                                {
                                    //If the object has been hit
                                    if((bhn.flags & 0x10000) == 0x10000)
                                    {
                                        // Unlike type 2, damage here is immediate: each impaled
                                        // update subtracts pendingHits straight away.
                                        bhn.flags = bhn.flags & 0xfffeffff; //Clear the impaled flag
                                        bhn.health -= bhn.pendingHits;     //Subtract bullet impact count from object's ball count
                                        //If the object has no balls left
                                        if(bhn.health < 1)
                                        {
                                            // A value of 0 counts as dead here, unlike type 2,
                                            // which dies below 0.
                                            bhn.state = 3;           //Execute death animation state
                                            if((bhn.flags & 0x1000000) != 0x1000000)  //Check if true death position has not been recorded
                                            {
                                                bhn.flags = bhn.flags | 0x1000000;   //Set the death position recorded flag
                                                bhn.deathX = bhn.posX ;      //Record the object's true death position
                                                bhn.deathY = bhn.posY ;      //Record this object's true death position
                                            }
                                        }
                                        else
                                            bhn.state = 1;
                                    }
                                    switch(bhn.state)
                                    {
                                        // Type 3 spawns one type 4 actor bound to itself; flag
                                        // 0x2000000 makes sure later hits do not spawn more.
                                        case 1:
                                        {
                                            if(bhn.type == 3 && 
                                                (bhn.flags & 0x2000000) != 0x2000000)
                                            {
                                                bhn.flags = bhn.flags | 0x2000000;   //Set the has already spawned flag
                                                spawnObject(bhn,(byte)4,bhn.posX,bhn.posY,bhn.param,(byte)0,0,0,99,0);
                                            }
                                            bhn.state = 2;               //Resume normal state
                                            break;
                                        }
                                        // State 2 only cycles animTimer through 0 to 320 ms; the
                                        // body frame is set from health below.
                                        case 2:
                                        {
                                            bhn.animTimer = (int)(bhn.animTimer + map.canvas.frameTime);          //Increment the animation timer
                                            if(bhn.animTimer > 320)
                                                bhn.animTimer = 0;                       //Reset animation timer
                                            break;
                                        }
                                        // Type 3 leaves a type 6 blast, which can also hit the
                                        // player within 54; type 8 leaves a type 34 actor 4 pixels
                                        // higher.
                                        case 3:                         //Death
                                        {
                                            if(bhn.type == 3)
                                            {
                                                spawnObject(
                                                    null,                //No owner object
                                                    (byte)6,
                                                    bhn.posX,                     //Set X position
                                                    bhn.posY,                    //Set Y position
                                                    bhn.param,
                                                    (byte)0, 
                                                    0,
                                                    0,
                                                    99,
                                                    0
                                                );
                                                if((bhn.flags & 0x20000000) == 0x20000000)
                                                    bhn.flags = bhn.flags | 0x40000000;
                                            }
                                            else
                                            {
                                                spawnObject(null,(byte)34,bhn.posX,bhn.posY - 4,bhn.param,(byte)0,0,0,99,0);
                                                if((bhn.flags & 0x20000000) == 0x20000000)
                                                    bhn.flags = bhn.flags | 0x40000000;
                                            }
                                            bhn.flags = bhn.flags | 0x20000;    //Turn to stone
                                            if(map.assets.tutorialMode == 1)
                                                AimingGame.comboCount = 0;
                                            bhn.motion.velocity.x = 0;         //Stop the motion instantly in the x axis
                                            bhn.motion.velocity.y = 0;         //Stop the motion instantly in the y axis
                                            // State 4 has no case, so a destroyed object stays as
                                            // it is.
                                            bhn.state = 4;               //Finished case
                                            break;
                                        }
                                    }
                                    // Clamping keeps the body frame index from going negative
                                    // after overkill.
                                    if(bhn.health < 0)
                                        bhn.health = 0;                      //Correct for overkill
                                    //Assign the current frame as the ball count
                                    bhn.bodyFrame = bhn.health;
                                    //Only slow the object down if it is still alive
                                    if(bhn.type == 3 && 
                                        (bhn.flags & 0x20000) != 0x20000)
                                    {
                                        // Only a living type 3 slows down, its velocity multiplied
                                        // by Assets.friction in fixed point every frame.
                                        bhn.motion.velocity.x = FixedMath.multiply(bhn.motion.velocity.x,Assets.friction);
                                        bhn.motion.velocity.y = FixedMath.multiply(bhn.motion.velocity.y,Assets.friction);
                                    }
                                }
                            }
                            break;
                        }
                        // Type 4 is made by spawnObject with an owner as its target and sits 4
                        // pixels above it, animating every 70 ms. It only runs while on screen,
                        // and kills itself once the owner is gone, dead or turned to stone.
                        case 4:
                        {
                            if(AimingGame.player.state < 99 && 
                                (obj.flags & 0x80000000) == 0x80000000)
                            {  
                                Actor p4 = obj;
                                LevelLoader map = this;
                                if((p4.flags & 0x40000) != 0x40000)           //Check if the object hasn't died
                                {
                                    switch(p4.state)
                                    {
                                        case 0:
                                        {
                                            //If the target is still valid
                                            if(p4.target != null && 
                                                (p4.target.flags & 0x40000) != 0x40000 &&
                                                (p4.target.flags & 0x20000) != 0x20000
                                            )
                                            {
                                                p4.animTimer = (int)(p4.animTimer + map.canvas.frameTime);      //Increment the animation timer
                                                if(p4.animTimer > 70)   //Check if the next sprite frame is ready
                                                {
                                                    p4.animTimer = 0;           //Reset the animation timer        
                                                    p4.bodyFrame ++;    //Increment the animation index
                                                    if(p4.bodyFrame >= animationFrames[p4.bodyAnim].length)            
                                                        p4.bodyFrame = 0;           //Reset the animation index
                                                }
                                                // The position is copied from posX and posY, which
                                                // render updates, so it follows the owner's last
                                                // drawn position.
                                                p4.posX = p4.target.posX;        //Match target object X position
                                                p4.posY = p4.target.posY - 4; //Match target object Y position
                                            }
                                            else                                    //If the target is no longer valid
                                            {
                                                // State 1 has no handling, so after this the actor
                                                // only waits for updateObjects to remove it.
                                                p4.flags = p4.flags | 0x40000;                //Kill the object
                                                p4.state = 1;
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            }
                            break;
                        }
                        // Type 6 plays its animation at 40 ms a frame; on the frame its row ends
                        // it damages every listed type within 54 by approxDistance, then kills
                        // itself. It only runs while on screen.
                        case 6:
                        {
                            if(AimingGame.player.state < 99 && 
                                (obj.flags & 0x80000000) == 0x80000000
                            )
                            { 
                                Actor p6 = obj;
                                LevelLoader map = this;
                                if((p6.flags & 0x40000) != 0x40000)           //Check if the object hasn't died
                                {
                                    p6.animTimer = (int)(p6.animTimer + map.canvas.frameTime);      //Increment the animation timer
                                    if(p6.animTimer > 40) //Check if the next sprite frame is ready                                    
                                    { 
                                        p6.animTimer = 0;           //Reset the animation timer
                                        p6.bodyFrame ++;    //Increment the animation index
                                        if(p6.bodyFrame >= animationFrames[p6.bodyAnim].length)
                                        {                                
                                            // The blast goes off once: the object is marked dead
                                            // in the same step and is removed on the next update.
                                            p6.bodyFrame = 
                                                (byte)(animationFrames[p6.bodyAnim].length - 1);
                                            //Hit every object within range 
                                            for(int slot = 0; slot < map.visibleObjects.size(); slot ++)          //Loop through the entire list of visible objects
                                            {
                                                Assets.candidate = map.visibleObjects.get(slot);
                                                //Target objects
                                                switch(Assets.candidate.type)
                                                {
                                                    // The list includes type 1, so the player is hit as
                                                    // well when close enough.
                                                    case 1:
                                                    case 2:
                                                    case 3:
                                                    case 7:
                                                    case 8:
                                                    case 9:
                                                    case 10:
                                                    case 11:
                                                    case 14:
                                                    case 15:
                                                    case 16:
                                                    case 18:
                                                    case 26:
                                                    case 27:
                                                    case 28:
                                                    case 31:
                                                    case 32:
                                                    case 33:
                                                    case 42:
                                                    case 49:
                                                    case 52:
                                                    {
                                                        //If the object has not turned to stone
                                                        if((Assets.candidate.flags & 0x20000) != 0x20000)
                                                        {
                                                            if(map.approxDistance(p6.posX,p6.posY,Assets.candidate.posX,Assets.candidate.posY) < 54)
                                                            {   
                                                                Assets.candidate.flags = Assets.candidate.flags | 0x10000;        //Impale the current object
                                                                // A random direction 0 to 7, which chooseFacing and
                                                                // attackFrames later use if the victim dies.
                                                                Assets.candidate.hitDirection = map.assets.randomRange(0,7);             //Set the current object's hit direction
                                                                Assets.candidate.attackType = 3;
                                                                // Each blast adds two pending hits, so several
                                                                // blasts in one frame add up.
                                                                Assets.candidate.pendingHits += 2;             //Add two bullets to the current object's bullet count
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                            AimingGame.playSound(5);
                                            p6.flags = p6.flags | 0x40000;         //Kill the object
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Types 7 and 49 walk their path back and forth, fire at the player when
                        // in range and reachable, and take delayed damage like type 2. Type 49
                        // waits for 0x40000000 and stops for good at the end of its path.
                        case 7:    
                        case 49:
                        {
                            if(AimingGame.player.state < 99)    
                            {
                                if(assets.tutorialMode == 0 || (obj.flags & 0x800) != 0x800
                                )
                                {
                                    Actor actor = obj;
                                    LevelLoader map = this;  
                                    if(actor.state == 777)
                                    {
                                        actor.motion.velocity.x = 0;         //Stop the motion instantly in the x axis
                                        actor.motion.velocity.y = 0;         //Stop the motion instantly in the y axis
                                    }
                                    else
                                    {
                                        if(map.assets.tutorialMode == 1 && 
                                            (actor.flags & 0x4000) == 0x4000 &&
                                            map.canvas.stageScreen.textBoxOpen == 1) { }
                                        else
                                        {
                                            //If this object is not on a path
                                            if(actor.pathIndex == 99)
                                            {
                                                // A type 7 or 49 without a path becomes type 2 and
                                                // uses the type 2 logic from its next update on.
                                                actor.type = 2;
                                            }
                                            else
                                            {
                                                // Hidden objects (0x1000) do nothing here, not even
                                                // take damage.
                                                if((actor.flags & 0x1000) != 0x1000)
                                                {
                                                    //If this object has been hit
                                                    if((actor.flags & 0x10000) == 0x10000 && 
                                                        (actor.flags & 0x20000) != 0x20000 &&
                                                        actor.state != 2
                                                    )
                                                    {
                                                        // Unlike type 2, the walker also stops moving while
                                                        // its damage is pending.
                                                        actor.state = 2;
                                                        actor.motion.velocity.x = 0;         //Stop the motion instantly in the x axis
                                                        actor.motion.velocity.y = 0;         //Stop the motion instantly in the y axis
                                                        setAnimation(actor,(byte)1,(byte)1); //Reset to idle animation
                                                        spawnObject(
                                                            null,                //No parent object
                                                            (byte)20,
                                                            actor.posX,                    //Initial X position
                                                            actor.posY,                    //Initial Y position
                                                            actor.param, 
                                                            (byte)0,
                                                            0,
                                                            0,
                                                            99,
                                                            0
                                                        );
                                                        actor.timer = 0;                  //Initialize the hit timer
                                                        actor.hitDelay = 250;
                                                        actor.flags = actor.flags & 0xffffffef; //Clear the ignore player flag
                                                    }
                                                    // As in type 2, the break leaves this type case
                                                    // early but movement still runs.
                                                    if((actor.flags & 0x10) == 0x10)      //Check if this object is ignoring the player
                                                    {
                                                        if(map.approxDistance(actor.posX,actor.posY,AimingGame.player.posX,AimingGame.player.posY) > actor.range)   //Check if the player is within range
                                                            break;             //Player is out of range
                                                        else
                                                            actor.flags = actor.flags & 0xffffffef; //Clear ignore player flag
                                                    }        
                                                    // Type 49 does nothing until 0x40000000 is set on
                                                    // it; type 7 always runs.
                                                    if(actor.type == 49
                                                        && (actor.flags & 0x40000000) != 0x40000000
                                                    ) { }
                                                    else
                                                    {
                                                        switch(actor.state)                   //Check the current AI state
                                                        {
                                                            case 0:                             //Idle state
                                                            {        
                                                                // State 0 starts the walk animation and moves
                                                                // straight to state 1.
                                                                actor.state = 1;
                                                                //Set walking animation
                                                                setAnimation(actor,(byte)3,(byte)2);
                                                                break;
                                                            }
                                                            case 1:                             //Player tracking state
                                                            {     
                                                                actor.timer += map.canvas.frameTime;        //Update the state timer
                                                                //Get the direction facing the player
                                                                actor.targetFacing = map.getDirection(actor.posX,actor.posY,AimingGame.player.posX,AimingGame.player.posY);                                    
                                                                //If the player has not been hit
                                                                if((AimingGame.player.flags & 0x10000) != 0x10000)
                                                                {
                                                                    //If the player is within range and the timer is done
                                                                    if(map.approxDistance(actor.posX,actor.posY,AimingGame.player.posX,AimingGame.player.posY) <= actor.range && 
                                                                        actor.timer >= actor.interval)
                                                                    {
                                                                        // The timer is reset only when the range check
                                                                        // passes, so it keeps growing while the player is
                                                                        // away and the walker can fire the moment the player
                                                                        // comes in range.
                                                                        actor.timer = 0;        //Reset the state timer
                                                                        if(map.canReach(actor.posX + actor.offsetX, actor.posY + actor.offsetY, AimingGame.player))
                                                                        {
                                                                            actor.flags = actor.flags | 0x200000; //Set the probe flag
                                                                            actor.flags = actor.flags | 0x400000; //Set the new alert flag
                                                                            AimingGame.player.flags = AimingGame.player.flags | 0x10000; //Impale the player
                                                                            AimingGame.player.hitDirection = actor.targetFacing; //Set the player's hit direction
                                                                        }
                                                                    }
                                                                }
                                                                // Plays the turn animation (body 4) when facing is
                                                                // opposite targetFacing while weapon animation 4
                                                                // runs.
                                                                if(map.checkDirectionMatch(actor) == 1)
                                                                    setAnimation(actor,(byte)4,actor.weaponAnim);      
                                                                // A type 49 that has reached its path's end
                                                                // (0x8000000) stays there.
                                                                if(actor.type == 49 && 
                                                                    (actor.flags & 0x8000000) == 0x8000000)
                                                                {
                                                                    actor.motion.velocity.x = 0;         //Stop the motion instantly in the x axis
                                                                    actor.motion.velocity.y = 0;         //Stop the motion instantly in the y axis
                                                                    break;
                                                                }
                                                                // Speed 9 (offsetTable[3]); moveTowardTarget sets
                                                                // the anchor flag once within 8 of the current
                                                                // waypoint.
                                                                map.moveTowardTarget(actor, offsetTable[3]);
                                                                // The walker goes back and forth: with 4 points
                                                                // pathPos runs 0, 1, 2, 3, then 3 once more while
                                                                // the end flag is set, then 2, 1, 0, then 0 once
                                                                // more while the flag is cleared, and repeats.
                                                                if((actor.flags & 0x4000000) == 0x4000000)
                                                                {
                                                                    if((actor.flags & 0x8000000) == 0x8000000)
                                                                    {
                                                                        actor.pathPos --;
                                                                        if(actor.pathPos < 0)
                                                                        {
                                                                            actor.pathPos = 0;
                                                                            //Clear the path end flag
                                                                            actor.flags = actor.flags & 0xf7ffffff;
                                                                        }
                                                                    }
                                                                    else
                                                                    {
                                                                        actor.pathPos ++;
                                                                        if(actor.pathPos > map.paths[actor.pathIndex].length - 1)
                                                                        {
                                                                            actor.pathPos = map.paths[actor.pathIndex].length - 1;
                                                                            actor.flags = actor.flags | 0x8000000;
                                                                            if(actor.type == 49)
                                                                            {
                                                                                setAnimation(actor,(byte)1,(byte)1); //Reset to idle animation
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                break;                      //Finished
                                                            }
                                                            case 2:                             //Bullet impact damage
                                                            {
                                                                // Same delayed damage as type 2: hits gather for
                                                                // hitDelay ms and are then subtracted together.
                                                                actor.timer += map.canvas.frameTime;        //Update the hit timer
                                                                if(actor.timer >= actor.hitDelay)       //If the next hit is deliverable
                                                                {
                                                                    actor.timer = 0;                   //Reset the hit timer
                                                                    actor.flags = actor.flags & 0xfffeffff;         //Clear the impaled flag
                                                                    actor.health -= actor.pendingHits;                 //Subtract bullet impact count from object's ball count
                                                                    actor.pendingHits = 0;                        //Reset bullet impact count
                                                                    // As in type 2, health 0 survives and death needs a
                                                                    // value below 0.
                                                                    if(actor.health < 0)                 //If the object has no balls left
                                                                    {
                                                                        actor.state = 3;               //Execute death animation state    
                                                                        if((actor.flags & 0x1000000) != 0x1000000)  //Check if true death position has not been recorded
                                                                        {
                                                                            actor.flags = actor.flags | 0x1000000;   //Set the death position recorded flag
                                                                            actor.deathX = actor.posX ;      //Record the object's true death position
                                                                            actor.deathY = actor.posY ;      //Record this object's true death position
                                                                        }
                                                                        map.addScore(actor);                          //Add score value
                                                                        actor.motion.velocity.x = 0;         //Stop the motion instantly in the x axis
                                                                        actor.motion.velocity.y = 0;         //Stop the motion instantly in the y axis                                                            
                                                                        // chooseFacing runs before facing indexes
                                                                        // attackFrames, so the index is 0 to 7.
                                                                        map.chooseFacing(actor);
                                                                        if((actor.flags & 32) == 32)
                                                                        {
                                                                            actor.targetFacing = 0;
                                                                            actor.facing = 0;
                                                                            setAnimation(actor,(byte)0,(byte)24);
                                                                        }
                                                                        else
                                                                        {
                                                                            if(actor.attackType > 4 || actor.attackType < 0)
                                                                                actor.attackType = 0;
                                                                            setAnimation(actor,(byte)0,attackFrames[actor.attackType][actor.facing]);
                                                                        }
                                                                        if(actor.facing < 4)
                                                                        {
                                                                            actor.targetFacing = 0;
                                                                            actor.facing = 0;
                                                                        }
                                                                        else
                                                                        {
                                                                            actor.targetFacing = 1;
                                                                            actor.facing = 1;
                                                                        }
                                                                        setSprite(actor,Assets.deathSprite,Assets.deathSprite,0,0);
                                                                        map.advanceFrame(actor);        //Advance the object
                                                                        actor.health = 0;                        //Zero the balls left counter
                                                                        actor.flags = actor.flags | 0x20000;       //Turn to stone
                                                                        // Every death plays sound 6 or 7 here, chosen by
                                                                        // randomRange(0,1).
                                                                        if(map.assets.randomRange(0,1) == 1)
                                                                            AimingGame.playSound(6);
                                                                        else
                                                                            AimingGame.playSound(7);
                                                                        if((actor.flags & 0x20000000) == 0x20000000)
                                                                            actor.flags = actor.flags | 0x40000000;
                                                                        // Counts kills for a waiting stop point (type 51);
                                                                        // lastSelection is -1 when none is waiting, so
                                                                        // nothing is counted then.
                                                                        if(AimingGame.lastSelection != -1)
                                                                            AimingGame.lastSelection += 1;
                                                                    }
                                                                    else
                                                                    {
                                                                        // A surviving walker goes back to state 0, which
                                                                        // restarts the walk animation on the next update.
                                                                        actor.state = 0;               //Reset object state
                                                                        setAnimation(actor,(byte)1,(byte)1); //Reset to idle animation
                                                                    }
                                                                }
                                                                break;                
                                                            }
                                                            case 3:                             //Death movement
                                                            {
                                                                map.updateMovement(actor);
                                                                break;
                                                            }
                                                        }
                                                        if(actor.state < 3)                         //Check if this object is still alive
                                                        {
                                                            actor.animTimer = (int)(actor.animTimer + map.canvas.frameTime);        //Increment the animation timer
                                                            if(actor.animTimer > 70)    //Check if the next sprite frame is ready
                                                            {
                                                                actor.animTimer = 0;                     //Reset animation timer
                                                                actor.bodyFrame ++;          //Increment the animation index
                                                                if(actor.bodyFrame >= animationFrames[actor.bodyAnim].length)
                                                                    actor.bodyFrame = 0;                    //Reset the animation index
                                                                actor.weaponFrame ++;                          //Increment the pose index
                                                                if(actor.weaponFrame >= animationFrames[actor.weaponAnim].length)
                                                                {    
                                                                    actor.weaponFrame = 0;                            //Reset weapon frame index
                                                                }
                                                            }
                                                        }
                                                    }
                                                }        
                                            }                    
                                        }
                                    }
                                }
                                break;
                            }
                            else
                            {
                                obj.flags = obj.flags & 0xfffffeff;
                                obj.flags = obj.flags | 0x8000;
                            }
                            break;
                        }
                        // Types 9 to 16 are pickups that act only while on screen: they may wait
                        // for a trigger, then apply their effect when the player comes within 32
                        // or when a shot has given them pending hits.
                        case 9:
                        case 10:
                        case 11:
                        case 14:
                        case 15:
                        case 16:
                        {
                            if((AimingGame.player.state < 99 ) && 
                                (obj.flags & 0x80000000) == 0x80000000 &&
                                ((assets.tutorialMode == 0) || (obj.flags & 0x800) != 0x800)
                            )
                            { 
                                Actor p9 = obj;
                                LevelLoader map = this;
                                if((p9.flags & 0x40000) != 0x40000)           //Check if the object hasn't died
                                {
                                    switch(p9.state)
                                    {
                                        case 0:                         //Default state
                                        {
                                            // With 0x10000000 the pickup stays hidden until
                                            // 0x40000000 appears, then counts four 80 ms ticks,
                                            // about 320 ms, before it can be collected.
                                            if((p9.flags & 0x10000000) == 0x10000000)
                                            {
                                                p9.flags = p9.flags | 0x1000;
                                                if((p9.flags & 0x40000000) == 0x40000000)
                                                {
                                                    p9.flags = p9.flags & 0xffffefff;
                                                    p9.animTimer = (int)(p9.animTimer + map.canvas.frameTime);        //Update animation framerate clock
                                                    if(p9.animTimer > 80)    //Check if the next sprite frame is ready
                                                    {
                                                        p9.animTimer = 0;                       //Reset animation framerate clock
                                                        p9.counter ++;
                                                        if(p9.counter == 4)
                                                            p9.state = 1;
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                p9.state = 1;
                                            }
                                            break;
                                        }
                                        case 1:                         //Pick-up state
                                        {
                                            //If the player is close enough        
                                            if(AimingGame.player.health > 0 && 
                                               (map.approxDistance(p9.posX,p9.posY,AimingGame.player.posX,AimingGame.player.posY) < 32 ||
                                                p9.pendingHits > 0))
                                            {
                                                switch(p9.type)                     //Check this object's type
                                                {
                                                    case 9:
                                                    case 10:
                                                    case 11:
                                                    {     
                                                        // Type 9 gives power level 1, 10 gives 2 and 11
                                                        // gives 3; the pickup's health is passed to
                                                        // setPower.
                                                        AimingGame.powerLevel = (byte)(p9.type - 9 + 1);             //Set power level
                                                        map.canvas.stageScreen.setPower(p9.health);
                                                        if(p9.type == 11)
                                                            AimingGame.playSound(2);
                                                        else
                                                        {
                                                            if(map.assets.randomRange(0,1) == 1)
                                                                AimingGame.playSound(1);
                                                        }
                                                        break;             //Finished
                                                    }
                                                    case 14:
                                                    {
                                                        // Types 14, 15 and 16 add 2, 4 and 8 to the player's
                                                        // health.
                                                        AimingGame.player.health += 2;               //Increase player's ball count
                                                        break;             //Finished
                                                    }
                                                    case 15:
                                                    {
                                                        AimingGame.player.health += 4;               //Increase player's ball count
                                                        break;             //Finished
                                                    }
                                                    case 16:
                                                    {
                                                        AimingGame.player.health += 8;               //Increase player's ball count
                                                        break;             //Finished
                                                    }
                                                }
                                                // Health is capped at 8 after every pickup, so a
                                                // type 16 taken with health 3 leaves 8, not 11.
                                                if(AimingGame.player.health > 8)
                                                    AimingGame.player.health = 8;
                                                
                                                // Marked dead here, the pickup is removed on the
                                                // next update; state 2 keeps it from acting twice
                                                // meanwhile.
                                                p9.flags = p9.flags | 0x40000;                //Kill the object
                                                if((p9.flags & 0x20000000) == 0x20000000)
                                                    p9.flags = p9.flags | 0x40000000;
                                                p9.state = 2;
                                            }
                                            break;             //Finished
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Types 17, 44 and 45 open when triggered or when the player comes in
                        // range, release health type 7 walkers one at a time on their own path,
                        // then close and rest in state 4.
                        case 17:
                        case 44:
                        case 45:
                        {
                            if(AimingGame.player.state < 99 && 
                                (
                                    (assets.tutorialMode == 0) || 
                                    ((obj.flags & 0x800) != 0x800)
                                )
                            )
                            { 
                                Actor p9 = obj;
                                LevelLoader map = this;
                                switch(p9.state)
                                {
                                    case 0:                             //Awareness state
                                    {
                                        // Gated spawners wait for 0x40000000; the others open once
                                        // the player is within range and then pass the signal on
                                        // through 0x20000000.
                                        if((p9.flags & 0x10000000) == 0x10000000)
                                        {
                                            if((p9.flags & 0x40000000) == 0x40000000)
                                            {
                                                p9.state = 1;
                                                setAnimation(p9,(byte)6,(byte)6);
                                                p9.timer = 0;
                                                p9.animTimer = 0;
                                            }
                                        }
                                        else
                                        {
                                            if(map.approxDistance(p9.posX, p9.posY, AimingGame.player.posX, AimingGame.player.posY) <= p9.range)
                                            {
                                                p9.state = 1;
                                                setAnimation(p9,(byte)6,(byte)6);
                                                p9.timer = 0;
                                                p9.animTimer = 0;
                                                if((p9.flags & 0x20000000) == 0x20000000)
                                                    p9.flags = p9.flags | 0x40000000;
                                            }
                                        }
                                        break;
                                    }
                                    case 1:                             //Opening state
                                    {
                                        // The opening animation plays once at 70 ms a frame and
                                        // stops on its last frame.
                                        p9.animTimer = (int)(p9.animTimer + map.canvas.frameTime);        //Update animation framerate clock
                                        if(p9.animTimer >= 70)    //Check if the next sprite frame is ready
                                        {
                                            p9.animTimer = 0;                     //Reset animation framerate clock
                                            p9.bodyFrame ++;     //Increment the animation frame index
                                            if(p9.bodyFrame >= animationFrames[p9.bodyAnim].length)
                                            {
                                                p9.bodyFrame = (byte)(animationFrames[p9.bodyAnim].length - 1);
                                                p9.state = 2;
                                            }
                                        }
                                        break;    
                                    }
                                    case 2:                             //Spawning state
                                    {
                                        p9.animTimer = (int)(p9.animTimer + map.canvas.frameTime);        //Update animation framerate clock
                                        // One walker every 640 + interval ms: an interval of 360
                                        // gives one per second.
                                        if(p9.animTimer >= (640 + p9.interval))    //Check if the next spawn is ready
                                        {
                                            p9.animTimer = 0;                     //Reset animation framerate clock
                                            // Made with new rather than taken from the pool, on
                                            // the spawner's own path and param.
                                            Actor spawned = new Actor(map.canvas,map.assets,(byte)7,p9.posX, p9.posY, p9.param, (byte)0, 3000, 96, p9.pathIndex, 0);
                                            objects.add(spawned);   //Spawn a new object
                                            // Stops after health walkers: health 3 gives three
                                            // before the closing animation starts.
                                            if(++p9.counter>= p9.health)
                                            {
                                                p9.state = 3;
                                                setAnimation(p9,(byte)7,(byte)7);
                                            }
                                        }
                                        break;
                                    }
                                    case 3:                             //Closing state
                                    {
                                        // The closing animation plays once like the opening one;
                                        // state 4 has no case, so the spawner then stays idle.
                                        p9.animTimer = (int)(p9.animTimer + map.canvas.frameTime);
                                        if(p9.animTimer >= 70)    //Check if the next sprite frame is ready
                                        {
                                            p9.animTimer = 0;
                                            p9.bodyFrame ++;
                                            if(p9.bodyFrame >= animationFrames[p9.bodyAnim].length)
                                            {
                                                p9.bodyFrame = (byte)(animationFrames[p9.bodyAnim].length - 1);
                                                p9.state = 4;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Type 18 is shot once: the hit plays animation 10, grants one more shot
                        // up to 8, then the object hides until review mode shows it again.
                        case 18:
                        {
                            if(assets.tutorialMode == 0 || (obj.flags & 0x800) !=0x800)
                            {
                                if(assets.tutorialMode == 1 &&
                                (obj.flags & 0x4000) == 0x4000 &&
                                canvas.stageScreen.textBoxOpen == 1
                                ){ }
                                else
                                {
                                    Actor p18 = obj;
                                    LevelLoader map = this;
                                    //If this object has been hit
                                    if((p18.flags & 0x10000) == 0x10000 && 
                                        p18.state == 0)
                                    {
                                        // Recording the death position lets render place the
                                        // object and count it as hit during review.
                                        if((p18.flags & 0x1000000) != 0x1000000)  //Check if true death position has not been recorded
                                        {
                                            p18.flags = p18.flags | 0x1000000;   //Set the death position recorded flag
                                            p18.deathX = p18.posX ;      //Record the object's true death position
                                            p18.deathY = p18.posY ;      //Record this object's true death position
                                        }
                                        map.setAnimation(p18,(byte)10,(byte)10);
                                        // shotsLeft rises by one, up to 8, and extraBalls restarts
                                        // at 1.
                                        if(AimingGame.shotsLeft < 8)
                                        {
                                            AimingGame.shotsLeft++;
                                            AimingGame.extraBalls = 1;
                                        }
                                        p18.state = 1;
                                        if((p18.flags & 0x20000000) == 0x20000000)
                                            p18.flags = p18.flags | 0x40000000;
                                    }
                                    switch(p18.state)
                                    {
                                        case 0:                         //Idle state
                                        {
                                            // State 0 loops its idle animation every 80 ms until
                                            // the object is hit.
                                            p18.animTimer = (int)(p18.animTimer + map.canvas.frameTime);
                                            if(p18.animTimer > 80) //Check if the next sprite frame is ready
                                            {
                                                p18.animTimer = 0;           //Reset the animation timer
                                                p18.bodyFrame ++;
                                                if(p18.bodyFrame >= animationFrames[p18.bodyAnim].length)
                                                    p18.bodyFrame = 0;          //Reset the animation index 
                                            }
                                            break;
                                        }
                                        case 1:                         //Death animation state
                                        {
                                            // The death animation plays once at 80 ms per frame.
                                            p18.animTimer = (int)(p18.animTimer + map.canvas.frameTime);
                                            if(p18.animTimer > 80) //Check if the next sprite frame is ready
                                            {
                                                p18.animTimer = 0;           //Reset the animation timer
                                                p18.bodyFrame ++;
                                                //If the death animation is over
                                                if(p18.bodyFrame >= animationFrames[p18.bodyAnim].length)
                                                {
                                                    p18.bodyFrame = (byte)(animationFrames[p18.bodyAnim].length - 1);
                                                    // Hiding keeps the object out of the visible list
                                                    // until review.
                                                    p18.flags = p18.flags | 0x1000;        //Hide the object
                                                    p18.state = 2;
                                                    if(map.assets.tutorialMode == 1)
                                                        AimingGame.comboCount = 0;
                                                }    
                                            }
                                            break;
                                        }                                
                                        case 2:
                                        {
                                            // In review the object is shown again on its first
                                            // frame so render's counting pass can see it.
                                            if(Assets.reviewMode)
                                            {
                                                p18.flags = p18.flags & 0xffffefff;            //Show the object again
                                                p18.bodyFrame = 0;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Types 20 and 23 are one-shot effects that run only while on screen: they
                        // play their animation once at 80 ms a frame and then kill themselves.
                        case 20:
                        case 23:
                        {
                            if(AimingGame.player.state < 99 && 
                                (obj.flags & 0x80000000) == 0x80000000
                            )
                            {
                                Actor p24 = obj;
                                LevelLoader map = this;
                                if((p24.flags & 0x40000) != 0x40000)           //Check if the object hasn't died
                                {
                                    // Type 23 follows the player; it is the effect the player
                                    // spawns when hit.
                                    if(p24.type == 23)
                                    {
                                        if(AimingGame.player != null)
                                        {
                                            p24.posX = AimingGame.player.posX;    //Follow the player's X position
                                            p24.posY = AimingGame.player.posY;    //Follow the player's Y position
                                        }
                                    }                            
                                    p24.animTimer = (int)(p24.animTimer + map.canvas.frameTime);      //Increment the animation timer
                                    if(p24.animTimer > 80) //Check if the next sprite frame is ready                                    
                                    {
                                        p24.animTimer = 0;           //Reset the animation timer
                                        p24.bodyFrame ++;    //Increment the animation index
                                        if(p24.bodyFrame >= animationFrames[p24.bodyAnim].length)
                                        {                                
                                            p24.bodyFrame = (byte)(animationFrames[p24.bodyAnim].length - 1);
                                            // Resetting missCount lets the player's next hit spawn
                                            // another type 23.
                                            if(p24.type == 23)
                                                AimingGame.missCount = 0;    //Reset the miss counter
                                            p24.flags = p24.flags | 0x40000;         //Kill the object
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Type 21 only moves from state 0 to state 1 here, either once 0x40000000
                        // appears when it is gated or once the player comes within range.
                        case 21:
                        {
                            if(AimingGame.player.state < 99)
                            {
                                Actor p21 = obj;
                                LevelLoader map = this;
                                if((p21.flags & 0x40000) != 0x40000)           //Check if the object hasn't died
                                {
                                    switch(p21.state)
                                    {
                                        case 0:                         //Default state
                                        {
                                            if((p21.flags & 0x10000000) == 0x10000000)
                                            {
                                                if((p21.flags & 0x40000000) == 0x40000000)
                                                    p21.state = 1;
                                            }
                                            else
                                            {
                                                if(map.approxDistance(p21.posX,
                                                    p21.posY,
                                                    AimingGame.player.posX,
                                                    AimingGame.player.posY) <= p21.range)
                                                {
                                                    p21.state = 1;
                                                    if((p21.flags & 0x20000000) == 0x20000000)
                                                        p21.flags = p21.flags | 0x40000000;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Type 22 is a card that, once activated near the player, becomes
                        // AimingGame.target and blinks. In state 2 it links a waypoint of the
                        // player's path to another path, then stays as an empty card.
                        case 22:
                        {
                            if(AimingGame.player.state < 99)
                            {
                                Actor cardset = obj;
                                LevelLoader map = this;
                                // 0x80000 is set by render when the object is on screen outside
                                // review, so nothing happens until the card has been seen.
                                if(cardset.state <= 3 && (cardset.flags & 0x80000) == 0x80000)
                                {
                                    // In states 1 and 2, touching the player within 32 or leaving
                                    // the screen ends the card: it goes to state 4, turned to
                                    // stone and hidden.
                                    if(cardset.state > 0 && 
                                        cardset.state < 3 && 
                                        (
                                            map.approxDistance(cardset.posX, cardset.posY, AimingGame.player.posX, AimingGame.player.posY) < 32 || 
                                            ((cardset.flags & 0x80000000) != 0x80000000)
                                        )
                                    )
                                    {
                                        cardset.state = 4;
                                        cardset.flags = cardset.flags | 0x20000;
                                        cardset.flags = cardset.flags | 0x1000;
                                    }
                                    switch(cardset.state)
                                    {
                                        case 0:
                                        {
                                            // State 0 keeps the card hidden every frame until it
                                            // activates.
                                            cardset.flags = cardset.flags | 0x1000;       //Hide the object
                                            // Activation needs 0x40000000 and the player within
                                            // 100.
                                            if(
                                                (cardset.flags & 0x40000000) == 0x40000000 &&
                                                map.approxDistance(
                                                    cardset.posX,
                                                    cardset.posY,
                                                    AimingGame.player.posX,
                                                    AimingGame.player.posY) < 100
                                            )
                                            {
                                                cardset.state = 1;
                                                cardset.flags = cardset.flags & 0xffffefff;
                                                AimingGame.target = cardset;        //Use this object as the current target
                                            }
                                            break;
                                        }
                                        case 1:                     //Blinking state
                                        {
                                            // The card's visibility follows AimingGame.blinkOn
                                            // each frame.
                                            if(AimingGame.blinkOn == true)
                                                cardset.flags = cardset.flags | 0x1000;   //Hide the object
                                            else
                                                cardset.flags = cardset.flags & 0xffffefff; //Show the object
                                            break;
                                        }
                                        // Searches the player's path for the waypoint whose index
                                        // equals the card's interval, sets its link bit 1 and
                                        // stores health as the path to switch to. moveAlongPath
                                        // follows that link once when the player reaches the
                                        // waypoint. If the waypoint is not on the path, nothing is
                                        // linked.
                                        case 2:                     //State completed
                                        {
                                            for(int slot = 0; slot < map.paths[AimingGame.player.pathIndex].length; slot ++)
                                            {
                                                if(map.paths[AimingGame.player.pathIndex].points[slot] == cardset.interval)
                                                {
                                                    map.waypoints[map.paths[AimingGame.player.pathIndex].points[slot]].flags = map.waypoints[map.paths[AimingGame.player.pathIndex].points[slot]].flags | 1;
                                                    map.waypoints[map.paths[AimingGame.player.pathIndex].points[slot]].linkedPath = cardset.health;
                                                    break;
                                                }
                                            }
                                            cardset.state = 3;
                                            cardset.flags = cardset.flags & 0xffffefff; //Show the object
                                            // The empty card sprite is centred on the object
                                            // through its half frame sizes.
                                            cardset.sprite = Assets.emptyCardSprite;
                                            setAnimation(cardset,(byte)11,(byte)11);
                                            cardset.offsetX = cardset.sprite.getFrameWidth() >> 1;
                                            cardset.offsetY = cardset.sprite.getFrameHeight() >> 1;
                                            //Set the facing direction
                                            cardset.facing = cardset.param;
                                            cardset.targetFacing = cardset.param;
                                            cardset.flags = cardset.flags | 0x20000;
                                            break;
                                        }
                                        case 3:
                                        {
                                            // In state 3 the blink alternates body frames 0 and 1
                                            // instead of hiding the card.
                                            if(AimingGame.blinkOn == true)
                                                cardset.bodyFrame = 0;
                                            else
                                                cardset.bodyFrame = 1;
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Types 24 and 25 wait for a trigger or for the player within 40, then
                        // play their body and weapon animations once to the last frames and rest
                        // in state 2.
                        case 24:
                        case 25:
                        {
                            if(AimingGame.player.state < 99)
                            {
                                Actor p24 = obj;
                                LevelLoader map = this;
                                switch(p24.state)
                                {
                                    case 0:                             //Awareness state
                                    {
                                        // Type 25 is hidden while waiting; it is shown only on the
                                        // frame it moves to state 1.
                                        if(p24.type == 25)
                                            p24.flags = p24.flags | 0x1000;      //Hide the object
                                        if((p24.flags & 0x10000000) == 0x10000000)
                                        {
                                            if((p24.flags & 0x40000000) == 0x40000000)
                                            {
                                                p24.state = 1;
                                                setAnimation(p24,(byte)6,(byte)6);
                                                p24.timer = 0;
                                                p24.animTimer = 0;
                                            }
                                        }
                                        else
                                        {
                                            if(map.approxDistance(p24.posX,
                                                p24.posY,
                                                AimingGame.player.posX,
                                                AimingGame.player.posY) <= 40)
                                            {
                                                p24.state = 1;
                                                setAnimation(p24,(byte)6,(byte)6);
                                                p24.timer = 0;
                                                p24.animTimer = 0;
                                                if((p24.flags & 0x20000000) == 0x20000000)
                                                    p24.flags = p24.flags | 0x40000000;
                                            }
                                        }
                                        // Shows the object on the frame it starts animating.
                                        if(p24.state == 1)
                                            p24.flags = p24.flags & 0xffffefff; //Show the object
                                        break;
                                    }
                                    case 1:
                                    {
                                        p24.animTimer = (int)(p24.animTimer + map.canvas.frameTime);        //Update animation framerate clock
                                        if(p24.animTimer >= 70)    //Check if the next sprite frame is ready
                                        {
                                            p24.animTimer = 0;                     //Reset animation framerate clock
                                            p24.bodyFrame ++;     //Increment the animation frame index
                                            if(p24.bodyFrame >= animationFrames[p24.bodyAnim].length)
                                                p24.bodyFrame = (byte)(animationFrames[p24.bodyAnim].length - 1);
                                            p24.weaponFrame ++;
                                            if(p24.weaponFrame >= animationFrames[p24.weaponAnim].length)
                                            {
                                                p24.weaponFrame = (byte)(animationFrames[p24.weaponAnim].length - 1);
                                                switch(p24.type)
                                                {
                                                    default:
                                                        break;
                                                }
                                                p24.state = 2;
                                            }
                                        }
                                        break;    
                                    }
                                }
                            }
                            // Sets the hidden flag on every pass for these types, whatever the
                            // player's state.
                            obj.flags = obj.flags | 0x1000;           //Hide the object
                            break;
                        }
                        // Breakable objects that act only while on screen: each time one is
                        // impaled it moves one frame, and when it reaches the sprite's column
                        // count it breaks and stays on the last frame.
                        case 26:
                        case 27:
                        case 28:
                        case 31:
                        case 32:
                        case 33:
                        {
                            if(AimingGame.player.state < 99 && 
                                (obj.flags & 0x80000000) == 0x80000000 &&
                                (
                                    (assets.tutorialMode == 0) || 
                                    ((obj.flags & 0x800) != 0x800)
                                )
                            )
                            { 
                                Actor p = obj;
                                LevelLoader map = this;
                                // State 1 is the broken state, so the early break skips all
                                // further work.
                                if(p.state == 1)
                                    break;
                                switch(p.state)
                                {
                                    case 0:                             //Default state
                                    {
                                        if((p.flags & 0x10000) == 0x10000) //If the object has been hit
                                        {
                                            // Each impaled update moves one frame and clears the
                                            // flag, so starting from frame 0 the object needs
                                            // COLUMNS hits: with 4 columns, hits one to three show
                                            // frames 1 to 3 and the fourth breaks it, keeping
                                            // frame 3.
                                            p.bodyFrame ++;
                                            if(p.bodyFrame >= p.sprite.COLUMNS) //If the animation is over
                                            {
                                                if((p.flags & 0x1000000) != 0x1000000)  //Check if true death position has not been recorded
                                                {
                                                    p.flags = p.flags | 0x1000000;   //Set the death position recorded flag
                                                    p.deathX = p.posX ;      //Record the object's true death position
                                                    p.deathY = p.posY ;      //Record this object's true death position
                                                }
                                                p.bodyFrame = (byte)(p.sprite.COLUMNS - 1);
                                                if((p.flags & 0x20000000) == 0x20000000)
                                                    p.flags = p.flags | 0x40000000;
                                                // A breaking type 33 leaves a type 41 actor, which
                                                // damages nearby walkers.
                                                if(p.type == 33)
                                                    spawnObject(null,(byte)41,p.posX,p.posY,p.param,(byte)0,0,0,99,0);
                                                p.state = 1;
                                            }
                                            else
                                                p.flags = p.flags & 0xfffeffff;
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Type 34, left behind when a type 8 breaks, raises posY by 4 every 80 ms
                        // as it animates, and stops in state 1 on its last frame. It only runs
                        // while on screen.
                        case 34:
                        {
                            if(AimingGame.player.state < 99 && (obj.flags & 0x80000000) == 0x80000000)
                            {
                                Actor p21 = obj;
                                LevelLoader map = this;
                                if(p21.state == 0)
                                {
                                    p21.animTimer = (int)(p21.animTimer + map.canvas.frameTime);
                                    if(p21.animTimer > 80)
                                    {
                                        p21.posY += 4;
                                        p21.animTimer = 0;
                                        p21.bodyFrame ++;
                                        if(p21.bodyFrame >= animationFrames[p21.bodyAnim].length)
                                        {
                                            p21.bodyFrame = (byte)(animationFrames[p21.bodyAnim].length - 1);
                                            p21.state = 1;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Types 35 and 36 carry things along their path. With flag 0x80 they wait
                        // at the waypoint named by param to grab the walking player; without it
                        // they create a type 2 passenger and carry it back and forth until it
                        // loses flag 32.
                        case 35:
                        case 36:
                        {
                            if(AimingGame.player.state < 99)
                            {
                                Actor p21 = obj;
                                LevelLoader map = this;
                                switch(p21.state)
                                {
                                    case 0:                     //Deploy state
                                    {
                                        if((p21.flags & 0x80) == 0x80)
                                        {
                                            if(p21.pathIndex != 99)    //Check if a path has been attached
                                            {
                                                p21.pathPos = 0;   //Initialize index
                                                // If param is not on the path, the carrier stays in
                                                // state 0 and searches again next frame.
                                                while(p21.pathPos < map.paths[p21.pathIndex].length)    //Loop through the entire list of waypoints
                                                {
                                                    //If the start point is in the path
                                                    if(map.paths[p21.pathIndex].points[p21.pathPos] == p21.param)
                                                    {
                                                        p21.motion.position.x = map.waypoints[map.paths[p21.pathIndex].points[p21.pathPos]].x << 12;
                                                        p21.motion.position.y = map.waypoints[map.paths[p21.pathIndex].points[p21.pathPos]].y << 12;
                                                        p21.state = 1;
                                                        break;
                                                    }
                                                    p21.pathPos ++;
                                                }
                                            }
                                        }
                                        else
                                        {
                                            if(p21.pathIndex != 99)    //Check if a path has been attached
                                            {
                                                p21.pathPos = 0;
                                                p21.counter = 0;
                                                // The carrier starts on the first waypoint of its
                                                // path.
                                                p21.motion.position.x = map.waypoints[map.paths[p21.pathIndex].points[p21.pathPos]].x << 12;
                                                p21.motion.position.y = map.waypoints[map.paths[p21.pathIndex].points[p21.pathPos]].y << 12;
                                                // The passenger is a new type 2 actor with flags 32
                                                // and 0x8000; flag 32 keeps it held, and the type 2
                                                // death code clears it.
                                                p21.target = new Actor(map.canvas, map.assets, (byte)2, 0, 0, p21.param, (byte)1, 1000, 80, 0, 0);
                                                p21.target.motion.position.set(p21.motion.position);
                                                p21.target.flags = p21.target.flags | 0x20;
                                                p21.target.flags = p21.target.flags | 0x8000;
                                                setAnimation(p21.target,(byte)1,(byte)1);
                                                objects.add(p21.target);
                                                p21.state = 2;
                                            }
                                        }
                                        break;
                                    }
                                    case 1:                     //Awareness state
                                    {
                                        // Grabs only a walking player (state 2) not already held,
                                        // within 24 pixels, using the fixed-point positions
                                        // shifted right by 12.
                                        if(map.approxDistance(p21.motion.position.x >> 12, p21.motion.position.y >> 12, AimingGame.player.motion.position.x >> 12, AimingGame.player.motion.position.y >> 12) <= 24 && AimingGame.player.state == 2 && (AimingGame.player.flags & 32) != 32)
                                        {
                                            p21.target = AimingGame.player;
                                            p21.target.flags = p21.target.flags | 0x20;
                                            p21.target.flags = p21.target.flags | 0x8000;
                                            // Aims the player's velocity at the carrier with speed
                                            // 4 and the angle toward it, then normalises it; the
                                            // pull itself happens in state 3.
                                            map.setVelocity(p21.target, 4, p21.target.motion.position.angleTo(p21.motion.position.x, p21.motion.position.y) >> 12);
                                            p21.target.motion.velocity.normalize();
                                            p21.state = 3;
                                        }
                                        break;
                                    }
                                    case 2:                     //Carry spawned object state
                                    {
                                        if((p21.target.flags & 0x20) == 0x20)
                                        {
                                            // Carries the passenger back and forth along the path
                                            // at speed 7, the same way walkers of type 7 move.
                                            map.moveTowardTarget(p21, offsetTable[2]);
                                            if((p21.flags & 0x4000000) == 0x4000000)
                                            {
                                                if((p21.flags & 0x8000000) == 0x8000000)
                                                {
                                                    p21.pathPos --;
                                                    if(p21.pathPos < 0)
                                                    {
                                                        p21.pathPos = 0;
                                                        //Clear the path end flag
                                                        p21.flags = p21.flags & 0xf7ffffff;
                                                    }
                                                }
                                                else
                                                {
                                                    p21.pathPos ++;
                                                    if(p21.pathPos > map.paths[p21.pathIndex].length - 1)
                                                    {
                                                        p21.pathPos = map.paths[p21.pathIndex].length - 1;
                                                        p21.flags = p21.flags | 0x8000000;
                                                    }
                                                }
                                            }
                                            // The passenger is placed on the carrier after the
                                            // carrier's step.
                                            p21.target.motion.position.set(p21.motion.position);
                                        }
                                        else
                                        {
                                            // Once the passenger has lost flag 32 the carrier
                                            // stops for good in state 5, which has no case.
                                            p21.motion.velocity.x = 0;
                                            p21.motion.velocity.y = 0;
                                            p21.state = 5;
                                        }
                                        break;
                                    }
                                    case 3:                     //Pull in the player state
                                    {
                                        // Moves the held player by its velocity once per update,
                                        // outside the sub-step loop, until it is within 4 pixels.
                                        p21.target.motion.position.x += p21.target.motion.velocity.x;
                                        p21.target.motion.position.y += p21.target.motion.velocity.y;
                                        if(map.approxDistance(p21.motion.position.x >> 12, p21.motion.position.y >> 12, p21.target.motion.position.x >> 12, p21.target.motion.position.y >> 12) <= 4)
                                        {
                                            setAnimation(p21.target,(byte)1,(byte)1);
                                            p21.state = 4;
                                        }
                                        break;
                                    }
                                    // Each waypoint reached is added to the walked list and the
                                    // carrier snaps onto it. When the waypoint index equals
                                    // health, the player is released there with pathPos copied
                                    // from the carrier and its walk animation restored.
                                    case 4:                     //Carrying state
                                    {
                                        if(AimingGame.player.health > 0)
                                        {
                                            map.moveTowardTarget(p21, offsetTable[2]);
                                            // Until a waypoint is reached the carrier just keeps
                                            // moving.
                                            if((p21.flags & 0x4000000) != 0x4000000)
                                                break;  //Anchor not reached yet
                                            map.recordPathTile(p21);   //Record the last path tile used
                                            p21.motion.position.x = p21.anchorX << 12;
                                            p21.motion.position.y = p21.anchorY << 12;
                                            p21.motion.velocity.x = 0;
                                            p21.motion.velocity.y = 0;
                                            if(map.paths[p21.pathIndex].points[p21.pathPos] == p21.health)       //Check if the drop point is reached
                                            {
                                                p21.target.pathPos = p21.pathPos;
                                                setAnimation(p21.target,(byte)3,(byte)2);
                                                p21.target.flags = p21.target.flags & 0xffffffdf;
                                                p21.target.flags = p21.target.flags & 0xffff7fff;
                                                p21.target = null;
                                                p21.motion.velocity.x = 0;
                                                p21.motion.velocity.y = 0;
                                                p21.state = 5;
                                                break;
                                            }
                                            else
                                            {
                                                // pathPos advances here without an end check, so
                                                // health must name a waypoint further along the
                                                // carrier's path.
                                                p21.pathPos ++;
                                                break;
                                            }
                                        }
                                        // With the player out of health, the carrier lets go and
                                        // stops.
                                        p21.target = null;
                                        p21.motion.velocity.x = 0;
                                        p21.motion.velocity.y = 0;
                                        p21.state = 5;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Type 37 is the grabbing carrier without a passenger: it goes from state
                        // 0 straight to waiting in state 2, then pulls, carries and drops the
                        // player like types 35 and 36.
                        case 37:
                        {
                            if(AimingGame.player.state < 99)
                            {
                                Actor p21 = obj;
                                LevelLoader map = this;
                                switch(p21.state)
                                {
                                    case 0:                     //Deploy state
                                    {
                                        // Without a path the carrier stays in state 0; if param is
                                        // not on the path it searches again next frame.
                                        if(p21.pathIndex != 99)    //Check if a path has been attached
                                        {
                                            p21.pathPos = 0;   //Initialize index
                                            while(p21.pathPos < map.paths[p21.pathIndex].length)    //Loop through the entire list of waypoints
                                            {
                                                //If the start point is in the path
                                                if(map.paths[p21.pathIndex].points[p21.pathPos] == p21.param)
                                                {
                                                    p21.motion.position.x = map.waypoints[map.paths[p21.pathIndex].points[p21.pathPos]].x << 12;
                                                    p21.motion.position.y = map.waypoints[map.paths[p21.pathIndex].points[p21.pathPos]].y << 12;
                                                    p21.state = 2;
                                                    break;
                                                }
                                                p21.pathPos ++;
                                            }
                                        }
                                        break;
                                    }
                                    case 2:                     //Awareness state
                                    {
                                        if(map.approxDistance(p21.motion.position.x >> 12, p21.motion.position.y >> 12, AimingGame.player.motion.position.x >> 12, AimingGame.player.motion.position.y >> 12) <= 24 && AimingGame.player.state == 2 && (AimingGame.player.flags & 32) != 32)
                                        {
                                            p21.target = AimingGame.player;
                                            p21.target.flags = p21.target.flags | 0x20;
                                            p21.target.flags = p21.target.flags | 0x8000;
                                            map.setVelocity(p21.target,4,p21.target.motion.position.angleTo(p21.motion.position.x, p21.motion.position.y) >> 12);                                    
                                            p21.target.motion.velocity.normalize();
                                            p21.state = 3;
                                        }
                                        break;
                                    }
                                    case 3:                     //Pull in the player state
                                    {
                                        p21.target.motion.position.x += p21.target.motion.velocity.x;
                                        p21.target.motion.position.y += p21.target.motion.velocity.y;
                                        if(map.approxDistance(p21.motion.position.x >> 12, p21.motion.position.y >> 12, p21.target.motion.position.x >> 12, p21.target.motion.position.y >> 12) <= 4)
                                        {
                                            // Sets body animation 0 and weapon 1 on arrival, where
                                            // types 35 and 36 use 1 and 1.
                                            setAnimation(p21.target,(byte)0,(byte)1);
                                            p21.state = 4;
                                        }
                                        break;
                                    }
                                    case 4:                     //Carrying state
                                    {
                                        if(AimingGame.player.health > 0)
                                        {
                                            map.moveTowardTarget(p21, offsetTable[2]);
                                            if((p21.flags & 0x4000000) != 0x4000000)
                                                break;  //Anchor not reached yet
                                            map.recordPathTile(p21);   //Record the last path tile used
                                            p21.motion.position.x = p21.anchorX << 12;
                                            p21.motion.position.y = p21.anchorY << 12;
                                            p21.motion.velocity.x = 0;
                                            p21.motion.velocity.y = 0;
                                            if(map.paths[p21.pathIndex].points[p21.pathPos] == p21.health)       //Check if the drop point is reached
                                            {
                                                p21.target.pathPos = p21.pathPos;
                                                setAnimation(p21.target,(byte)3,(byte)2);
                                                p21.target.flags = p21.target.flags & 0xffffffdf;
                                                p21.target.flags = p21.target.flags & 0xffff7fff;
                                                p21.target = null;
                                                p21.motion.velocity.x = 0;
                                                p21.motion.velocity.y = 0;
                                                p21.state = 5;
                                                break;
                                            }
                                            else
                                            {
                                                p21.pathPos ++;
                                                break;
                                            }
                                        }
                                        p21.target = null;
                                        p21.motion.velocity.x = 0;
                                        p21.motion.velocity.y = 0;
                                        p21.state = 5;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Type 41, left behind when a type 33 breaks, damages types 2, 7 and 49
                        // within 80 on every animation step of over 20 ms, adding two pending hits
                        // each time, then dies when its row ends. It only runs while on screen.
                        case 41:
                        {
                            if(AimingGame.player.state < 99 && (obj.flags & 0x80000000) == 0x80000000)
                            {
                                Actor p41 = obj;
                                LevelLoader map = this;
                                if((p41.flags & 0x40000) != 0x40000)           //Check if the object hasn't died
                                {
                                    p41.animTimer = (int)(p41.animTimer + map.canvas.frameTime);      //Increment the animation timer
                                    if(p41.animTimer > 20) //Check if the next sprite frame is ready                                    
                                    {
                                        for(int slot = 0; slot < map.visibleObjects.size(); slot ++)          //Loop through the entire list of visible objects
                                        {
                                            Assets.candidate = map.visibleObjects.get(slot);
                                            //Target objects
                                            switch(Assets.candidate.type)
                                            {
                                                case 2:
                                                case 7:
                                                case 49:
                                                {
                                                    //If the object has not turned to stone
                                                    if((Assets.candidate.flags & 0x20000) != 0x20000)
                                                    {
                                                        // A victim close by for several steps collects two
                                                        // pending hits per step.
                                                        if(map.approxDistance(p41.posX,p41.posY,Assets.candidate.posX,Assets.candidate.posY) < 80)
                                                        {   
                                                            Assets.candidate.flags = Assets.candidate.flags | 0x10000;        //Impale the current object
                                                            Assets.candidate.hitDirection = map.assets.randomRange(0,7);             //Set the current object's hit direction
                                                            Assets.candidate.attackType = 4;
                                                            Assets.candidate.pendingHits += 2;             //Add two bullets to the current object's bullet count
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        p41.animTimer = 0;           //Reset the animation timer
                                        p41.bodyFrame ++;    //Increment the animation index
                                        if(p41.bodyFrame >= animationFrames[p41.bodyAnim].length)
                                        {                                
                                            p41.bodyFrame = (byte)(animationFrames[p41.bodyAnim].length - 1);
                                            p41.flags = p41.flags | 0x40000;         //Kill the object
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Type 42 starts falling when triggered or seen, at speed interval capped
                        // at 16. It is destroyed after falling range pixels, on reaching the
                        // player, or when its health runs out, and destruction leaves a type 6
                        // blast.
                        case 42:
                        {
                            if(AimingGame.player.state < 99 && (obj.flags & 0x20000) != 0x20000)
                            {
                                Actor stack = obj;
                                LevelLoader map = this;
                                switch(stack.state)
                                {
                                    case 0:                     //Deploy state
                                    {
                                        if((stack.flags & 0x10000000) == 0x10000000)
                                        {
                                            if((stack.flags & 0x40000000) == 0x40000000)
                                            {
                                                stack.state = 1;
                                                // counter holds the starting pixel y, used to
                                                // measure the fall.
                                                stack.counter = stack.motion.position.y >> 12;
                                                if(stack.interval > 16)
                                                    stack.interval = 16;
                                                // angleTable[4] is the entry labelled Bottom.
                                                map.setVelocity(stack,stack.interval,angleTable[4]);
                                                setAnimation(stack,(byte)3,(byte)3);
                                                stack.timer = 0;
                                                stack.animTimer = 0;
                                            }
                                        }
                                        else
                                        {
                                            if((stack.flags & 0x80000000) == 0x80000000)
                                            {
                                                stack.state = 1;
                                                stack.counter = stack.motion.position.y >> 12;
                                                if(stack.interval > 16)
                                                    stack.interval = 16;
                                                map.setVelocity(stack,stack.interval,angleTable[4]);
                                                setAnimation(stack,(byte)3,(byte)3);
                                                stack.timer = 0;
                                                stack.animTimer = 0;
                                            }
                                        }
                                        break;
                                    }
                                    case 1:                     //Falling state
                                    {
                                        // Each impaled update costs one health whatever
                                        // pendingHits holds; the first hit also spawns one type 4
                                        // actor bound to the object.
                                        if((stack.flags & 0x10000) == 0x10000)
                                        {
                                            if((stack.flags & 0x2000000) != 0x2000000)
                                            {
                                                stack.flags = stack.flags | 0x2000000;
                                                spawnObject(stack,(byte)4,stack.posX,stack.posY,stack.param,(byte)0,0,0,99,0);
                                            }
                                            stack.health -= 1;
                                            if(stack.health <= 0)                 //If the object has no balls left
                                            {
                                                stack.health = 0;
                                                stack.state = 2;
                                                stack.motion.velocity.x = 0;
                                                stack.motion.velocity.y = 0;
                                            }
                                            else
                                                stack.flags = stack.flags & 0xfffeffff;         //Otherwise clear the impaled flag
                                        }
                                        //If the object has fallen its full distance
                                        if((stack.motion.position.y >> 12) - stack.counter >= stack.range)
                                        {
                                            // The fall is measured in pixels from the start:
                                            // counter 100 and range 60 end it at y 160.
                                            stack.flags = stack.flags | 0x10000;
                                            stack.health = 0;
                                            stack.state = 2;
                                            stack.motion.velocity.x = 0;
                                            stack.motion.velocity.y = 0;
                                        }
                                        //If the object reaches the player
                                        if(map.approxDistance(stack.motion.position.x >> 12, stack.motion.position.y >> 12, AimingGame.player.motion.position.x >> 12, AimingGame.player.motion.position.y >> 12) <= 24)
                                        {
                                            // Coming within 24 of the player also ends the fall;
                                            // the blast from state 2 then does the damage, since
                                            // it can hit the player within 54.
                                            stack.flags = stack.flags | 0x10000;
                                            stack.health = 0;
                                            stack.state = 2;
                                            stack.motion.velocity.x = 0;
                                            stack.motion.velocity.y = 0;
                                        }
                                        break;
                                    }
                                    case 2:                     //Destroyed state
                                    {
                                        if((stack.flags & 0x1000000) != 0x1000000)
                                        {
                                            stack.flags = stack.flags | 0x1000000;
                                            stack.deathX = stack.posX;
                                            stack.deathY = stack.posY;
                                        }
                                        // The blast is spawned once, because the object moves to
                                        // state 3 and stone right after.
                                        spawnObject(null,(byte)6,stack.posX,stack.posY,stack.param,(byte)0,0,0,99,0);
                                        if((stack.flags & 0x20000000) == 0x20000000)
                                            stack.flags = stack.flags | 0x40000000;
                                        stack.flags = stack.flags | 0x20000;
                                        stack.state = 3;
                                        break;
                                    }
                                }
                                // With health 0 the animation is reset to row 26, frame 0 on every
                                // update, so a still frame is shown.
                                if(stack.health == 0)
                                {
                                    stack.motion.velocity.x = 0;
                                    stack.motion.velocity.y = 0;
                                    stack.bodyFrame = 0;                     //Set the initial animation index
                                    setAnimation(stack,(byte)26,(byte)26);
                                }
                                else
                                {                            
                                    stack.animTimer = (int)(stack.animTimer + map.canvas.frameTime);          //Increment the animation timer
                                    // While alive, the falling animation loops every 80 ms.
                                    if(stack.animTimer > 80) //Check if the next sprite frame is ready                                        
                                    {
                                        stack.animTimer = 0;                     //Reset the animation timer
                                        stack.bodyFrame ++;          //Increment the frame index
                                        if(stack.bodyFrame >= animationFrames[stack.bodyAnim].length)
                                            stack.bodyFrame = 0; //Reset the index back to start
                                    }
                                }
                            }
                            break;
                        }
                        // Watches the player with hysteresis: state 1 within 64, back to state 0
                        // beyond 80.
                        case 46:
                        {
                            if(AimingGame.player.state < 99)
                            {
                                Actor watcher = obj;
                                LevelLoader map = this;
                                switch(watcher.state)
                                {
                                    case 0:                     //Wait for player state
                                    {
                                        if(map.approxDistance(watcher.posX,watcher.posY,AimingGame.player.posX,AimingGame.player.posY) <= 64)
                                            watcher.state = 1;
                                        break;
                                    }
                                    case 1:                     //Watch over player state
                                    {
                                        if(map.approxDistance(watcher.posX,watcher.posY,AimingGame.player.posX,AimingGame.player.posY) > 80)
                                            watcher.state = 0;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Follows the same rule as type 46: state 1 within 64, state 0 beyond 80.
                        case 47:
                        {
                            if(AimingGame.player.state < 99)
                            {
                                Actor watcher = obj;
                                LevelLoader map = this;
                                switch(watcher.state)
                                {
                                    case 0:                     //Wait for player state
                                    {
                                        if(map.approxDistance(watcher.posX,watcher.posY,AimingGame.player.posX,AimingGame.player.posY) <= 64)
                                            watcher.state = 1;
                                        break;
                                    }
                                    case 1:                     //Watch over player state
                                    {
                                        if(map.approxDistance(watcher.posX,watcher.posY,AimingGame.player.posX,AimingGame.player.posY) > 80)
                                            watcher.state = 0;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Tutorial trigger: when the player comes within range it opens the text
                        // box with text 90 + param, for params 0 to 12. On the next update it
                        // releases every object sharing its param, then removes itself.
                        case 48:
                        {
                            if(AimingGame.player.state < 99 && (obj.flags & 0x40000) != 0x40000)
                            {
                                Actor trigger = obj;
                                LevelLoader map = this;
                                switch(trigger.state)
                                {
                                    case 0:                     //Check if player is in range state
                                    {
                                        if(map.approxDistance(trigger.posX,trigger.posY,AimingGame.player.posX,AimingGame.player.posY) <= trigger.range)
                                        {
                                            // A trigger still held by 0x800 itself does not stop
                                            // the player.
                                            if((trigger.flags & 0x800) != 0x800)
                                            {
                                                // comboCount 1 makes the tutorial walk stop until a
                                                // released object's death sets it back to 0.
                                                AimingGame.comboCount = 1;
                                                setAnimation(AimingGame.player,(byte)1,(byte)1);
                                            }
                                            trigger.state = 1;
                                            map.canvas.stageScreen.textBoxOpen = 1;
                                            map.canvas.stageScreen.textBoxTicks = 0;
                                            AimingGame.scrollIndex = 0;
                                            AimingGame.rowCounter = 0;
                                            AimingGame.visibleEnd = 0;
                                            // Params outside 0 to 12 leave Assets.storyLines
                                            // unchanged.
                                            switch(trigger.param)
                                            {
                                                case 0:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[90],160,900,2);
                                                    break;
                                                case 1:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[91],160,900,2);
                                                    break;
                                                case 2:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[92],160,900,2);
                                                    break;
                                                case 3:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[93],160,900,2);
                                                    break;
                                                case 4:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[94],160,900,2);
                                                    break;
                                                case 5:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[95],160,900,2);
                                                    break;
                                                case 6:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[96],160,900,2);
                                                    break;
                                                case 7:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[97],160,900,2);
                                                    break;
                                                case 8:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[98],160,900,2);
                                                    break;
                                                case 9:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[99],160,900,2);
                                                    break;
                                                case 10:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[100],160,900,2);
                                                    break;
                                                case 11:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[101],160,900,2);
                                                    break;
                                                case 12:
                                                    Assets.storyLines = Assets.wrapText(Assets.textFont,Assets.texts[102],160,900,2);
                                                    break;
                                            }
                                        }
                                        break;
                                    }
                                    case 1:
                                    {
                                        // The match includes the trigger itself and objects of
                                        // every type.
                                        for(int slot = 0; slot < objects.size(); slot ++)
                                        {
                                            trigger.target = objects.get(slot);
                                            if(trigger.target.param == trigger.param)
                                            {
                                                trigger.target.flags = trigger.target.flags & ~0x800;
                                                // Pickups (types 9 to 16) keep their hidden flag;
                                                // only other types are unhidden.
                                                if(trigger.target.type < 9 || trigger.target.type > 16)
                                                    trigger.target.flags = trigger.target.flags & ~0x1000;
                                            }
                                        }
                                        trigger.state = 2;
                                        // The trigger runs its release once and is removed on the
                                        // next update.
                                        trigger.flags = trigger.flags | 0x40000;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Gated spawner: once 0x40000000 appears it creates a type 7 walker every
                        // interval ms on its own path, passing interval / 2 and its range, until
                        // param walkers have been made.
                        case 50:
                        {
                            if(AimingGame.player.state < 99)
                            {
                                Actor spawner = obj;
                                LevelLoader map = this;
                                switch(spawner.state)
                                {
                                    case 0:                     //Deploy state
                                    {
                                        if((spawner.flags & 0x10000000) == 0x10000000)
                                        {
                                            if((spawner.flags & 0x40000000) == 0x40000000)
                                            {
                                                spawner.state = 1;
                                                spawner.counter = 0;
                                                spawner.timer = 0;
                                                spawner.animTimer = 0;
                                            }
                                        }
                                        break;
                                    }
                                    case 1:                     //Spawning state
                                    {
                                        spawner.animTimer = (int)(spawner.animTimer + map.canvas.frameTime);
                                        if(spawner.animTimer > spawner.interval)
                                        {
                                            spawner.animTimer = 0;
                                            spawner.target = new Actor(map.canvas,map.assets,(byte)7,spawner.posX, spawner.posY, (byte)0, (byte)0, spawner.interval >> 1, spawner.range, spawner.pathIndex, 0);
                                            objects.add(spawner.target);
                                            spawner.counter ++;
                                            // The count is compared for equality after each spawn,
                                            // so param 3 means exactly three walkers.
                                            if(spawner.counter == spawner.param)
                                                spawner.state = 2;
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Stop point: halts the player when reached or triggered, then waits until
                        // lastSelection, the kill count from types 7 and 49, reaches param.
                        case 51:
                        {
                            if(AimingGame.player.state < 99)
                            {
                                Actor stopPoint = obj;
                                LevelLoader map = this;
                                if((stopPoint.flags & 0x40000) != 0x40000)
                                {
                                    switch(stopPoint.state)
                                    {
                                        case 0:                     //Wait for player state
                                        {
                                            if((stopPoint.flags & 0x10000000) == 0x10000000)
                                            {
                                                if((stopPoint.flags & 0x40000000) == 0x40000000)
                                                {
                                                    if(AimingGame.player != null)
                                                    {
                                                        if(AimingGame.player.health > 0)
                                                        {
                                                            // lastSelection 0 both halts the player's walk and
                                                            // starts the kill count.
                                                            AimingGame.lastSelection = 0;
                                                            AimingGame.player.motion.velocity.x = 0;
                                                            AimingGame.player.motion.velocity.y = 0;
                                                            setAnimation(AimingGame.player,(byte)1,(byte)1);
                                                            stopPoint.state = 1;
                                                        }
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                if(map.approxDistance(stopPoint.posX,stopPoint.posY,AimingGame.player.posX,AimingGame.player.posY) <= stopPoint.range)
                                                {
                                                    if(AimingGame.player.health > 0)
                                                    {
                                                        AimingGame.lastSelection = 0;
                                                        AimingGame.player.motion.velocity.x = 0;
                                                        AimingGame.player.motion.velocity.y = 0;
                                                        setAnimation(AimingGame.player,(byte)1,(byte)1);
                                                        if((stopPoint.flags & 0x20000000) == 0x20000000)
                                                            stopPoint.flags = stopPoint.flags | 0x40000000;
                                                        stopPoint.state = 1;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        case 1:                     //Wait until enough objects are destroyed
                                        {
                                            // With param 3 the player walks on after the third
                                            // kill; -1 turns the count off again.
                                            if(AimingGame.lastSelection >= stopPoint.param)
                                            {
                                                AimingGame.lastSelection = -1;
                                                setAnimation(AimingGame.player,(byte)3,(byte)2);
                                                stopPoint.state = 2;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Type 52 fires without a reach test, impaling the player each interval
                        // while visible and in range. Each damage cycle costs pendingHits plus
                        // one, and death sets off four type 6 blasts before the object becomes
                        // broken (state 777).
                        case 52:
                        {
                            if(AimingGame.player.state < 99 &&
                            (
                                assets.tutorialMode == 0 ||
                                (obj.flags & 0x800) !=0x800
                            ))
                            {
                                // Skipped when already broken, paused in tutorial text with
                                // 0x4000, and skipped while hidden.
                                if(
                                    obj.state == 777 ||
                                    (
                                        assets.tutorialMode == 1 &&
                                        (obj.flags & 0x4000) == 0x4000 &&
                                        canvas.stageScreen.textBoxOpen == 1
                                    ) ||
                                    (obj.flags & 0x1000) == 0x1000
                                ){ }
                                else
                                {
                                    Actor blink = obj;
                                    LevelLoader map = this;
                                    switch(blink.state)
                                    {
                                        case 0:                     //Idle state
                                        {
                                            // Clearing the alert flag here keeps it set for at
                                            // most one frame after a shot.
                                            blink.flags = blink.flags & 0xffbfffff; //Clear the new alert flag
                                            //Get the direction facing the player
                                            blink.targetFacing = map.getDirection(blink.posX,blink.posY,AimingGame.player.posX,AimingGame.player.posY);
                                            if((blink.flags & 0x10000) != 0x10000)
                                            {
                                                blink.timer += map.canvas.frameTime;
                                                if(blink.timer >= blink.interval)
                                                {
                                                    blink.timer = 0;        //Reset the state timer
                                                    //If this object is visible
                                                    if((blink.flags & 0x80000000) == 0x80000000)
                                                    {
                                                        //If the player is within range
                                                        if(map.approxDistance(blink.posX,blink.posY,AimingGame.player.posX,AimingGame.player.posY) <= blink.range)
                                                        {
                                                            blink.flags = blink.flags | 0x400000; //Set the new alert flag
                                                            AimingGame.player.flags = AimingGame.player.flags | 0x10000; //Impale the player
                                                            AimingGame.player.hitDirection = blink.targetFacing; //Set the player's hit direction
                                                        }
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // A hit spawns a type 20 effect and starts a 500 ms
                                                // damage delay in state 1.
                                                spawnObject(null,(byte)20,blink.posX,blink.posY,blink.param,(byte)0,0,0,99,0);
                                                blink.state = 1;
                                                blink.timer = 0;                  //Initialize the hit timer
                                                blink.hitDelay = 500;
                                                // Flag 0x2000000 limits the object to one type 4
                                                // actor bound to it.
                                                if((blink.flags & 0x2000000) != 0x2000000)  //Check if the object has not spawned yet
                                                {
                                                    blink.flags = blink.flags | 0x2000000;   //Set the has already spawned flag
                                                    spawnObject(blink,(byte)4,blink.posX,blink.posY,blink.param,(byte)0,0,0,99,0);
                                                }
                                            }
                                            break;
                                        }
                                        case 1:                     //Bullet impact damage state
                                        {
                                            blink.timer += map.canvas.frameTime;        //Update the hit timer
                                            if(blink.timer >= blink.hitDelay)       //If the next hit is deliverable
                                            {
                                                blink.timer = 0;                   //Reset the hit timer
                                                blink.flags = blink.flags & 0xfffeffff;         //Clear the impaled flag
                                                blink.health -= blink.pendingHits;                 //Subtract bullet impact count from object's ball count
                                                blink.pendingHits = 0;                        //Reset bullet impact count
                                                // The extra decrement means each cycle costs at
                                                // least one: health 3 with 2 pending hits drops to
                                                // 0, and the next cycle with 1 hit drops to -2 and
                                                // kills.
                                                blink.health --;
                                                if(blink.health < 0)                 //If the object has no balls left
                                                {
                                                    if((blink.flags & 0x1000000) != 0x1000000)  //Check if true death position has not been recorded
                                                    {
                                                        blink.flags = blink.flags | 0x1000000;   //Set the death position recorded flag
                                                        blink.deathX = blink.posX ;      //Record the object's true death position
                                                        blink.deathY = blink.posY ;      //Record this object's true death position
                                                    }
                                                    map.addScore(blink);                          //Add score value
                                                    blink.state = 2;               //Execute death animation state    
                                                    // hitDelay is reused as the 100 ms gap between
                                                    // blasts in state 2.
                                                    blink.hitDelay = 100;
                                                    blink.health = 0;                        //Zero the balls left counter
                                                    blink.flags = blink.flags | 0x20000;       //Turn to stone
                                                }
                                                else
                                                    blink.state = 0;               //Reset object state
                                            }
                                            break;
                                        }
                                        case 2:                     //Explosion state
                                        {
                                            // Blasts go off only while the object is on screen,
                                            // one every 100 ms at a random offset of up to 20
                                            // pixels each way.
                                            if((blink.flags & 0x80000000) == 0x80000000)
                                            {
                                                blink.timer += map.canvas.frameTime;
                                                if(blink.timer >= blink.hitDelay)
                                                {
                                                    spawnObject(null,(byte)6,blink.posX + map.assets.randomRange(-20,20),blink.posY + map.assets.randomRange(-20,20),blink.param,(byte)0,0,0,99,0);
                                                    blink.timer = 0;
                                                    blink.counter ++;
                                                    // After four blasts the object becomes broken and is
                                                    // centred on the broken sprite.
                                                    if(blink.counter >= 4)
                                                    {
                                                        blink.counter = 0;
                                                        blink.state = 777;
                                                        if(map.assets.tutorialMode == 1)
                                                            AimingGame.comboCount = 0;
                                                        blink.sprite = Assets.brokenSprite;
                                                        blink.offsetX = blink.sprite.getFrameWidth() >> 1;
                                                        blink.offsetY = blink.sprite.getFrameHeight() >> 1;
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // Off screen it skips the blasts and breaks at once.
                                                blink.state = 777;
                                                if(map.assets.tutorialMode == 1)
                                                    AimingGame.comboCount = 0;
                                                blink.sprite = Assets.brokenSprite;
                                                blink.offsetX = blink.sprite.getFrameWidth() >> 1;
                                                blink.offsetY = blink.sprite.getFrameHeight() >> 1;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                    // Runs j sub-steps, each of length i. motion.reset runs for every object that
                    // has motion, but only the types listed below actually move.
                    if(obj.motion != null)                 //Check if the object can move
                    {    
                        for(int step = 0; step < j; step ++)
                        {
                            obj.motion.reset();              //Reset the object's previous position
                            switch(obj.type)
                            {
                                case 2:
                                case 7:
                                case 42:
                                case 49:
                                {
                                    // Walkers, type 2 and falling type 42 move only during play
                                    // and when not held by the tutorial gate 0x800.
                                    if(AimingGame.player.state < 99)
                                    {
                                        if(
                                            (assets.tutorialMode == 0) || 
                                            ((obj.flags & 0x800) != 0x800)
                                        )
                                            obj.motion.advance(i);
                                    }
                                    break;
                                }
                                case 3:
                                {
                                    if(AimingGame.player.state < 99 &&
                                        ((assets.tutorialMode == 0) || ((obj.flags & 0x800) != 0x800)))
                                        obj.motion.advance(i);
                                    break;
                                }
                                case 35:
                                case 36:
                                case 37:
                                {
                                    // Carriers move whenever the player's state is below 99, with
                                    // no tutorial gate.
                                    if(AimingGame.player.state < 99)
                                        obj.motion.advance(i);
                                    // While a carrier holds the player in state 4, the player's
                                    // position is copied from the carrier after every sub-step;
                                    // the player's own update is skipped then because flag 32 is
                                    // set.
                                    if(obj.target == AimingGame.player && obj.state == 4)    //If the player is being carried
                                    {
                                        obj.target.motion.position.x = obj.motion.position.x;
                                        obj.target.motion.position.y = obj.motion.position.y;
                                    }
                                    break;
                                }
                                case 1:     //Player
                                {
                                    // In tutorial mode with a text box open the player does not
                                    // move; otherwise it moves unless flag 32 is set.
                                    if(assets.tutorialMode == 0 ? 
                                        false : (canvas.stageScreen.textBoxOpen == 0 ? false : true)
                                    ) { }
                                    else
                                    if((obj.flags & 32) != 32)
                                        obj.motion.update(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Calls updateCompletion on each loaded group. groups is null until loadLevel has read the
     * group header, so calling this earlier throws.
     */
    public final void updateGroups()    //Updates all object groups
    {
        for(int idx = 0;idx < groups.length;idx ++)
            groups[idx].updateCompletion();
    }
    /*Update subroutines*/
    public static void setAnimation(Actor actor,byte bodyAnim,byte weaponAnim)
    {
        // Both frame indexes restart at 0, so calling this every frame holds the first frame of
        // each row.
        actor.bodyAnim = bodyAnim;                        //Set the pose animation index
        actor.bodyFrame = 0;               //Reset the animation frame index
        actor.weaponAnim = weaponAnim;        //Set the weapon animation index
        actor.weaponFrame = 0;               //Reset the weapon animation frame index
    }
    /**
     * Centres the sprite on the actor's position, then shifts it by the given offsets: a frame 24
     * pixels wide with offsetX 8 gives 12 + 8 = 20.
     */
    private static void setSprite(Actor actor,SpriteSheet body,SpriteSheet alternate,int offsetX,int offsetY)
    {
        actor.sprite = body;
        actor.altSprite = alternate;
        actor.offsetX = (body.getFrameWidth() >> 1) + offsetX;
        actor.offsetY = (body.getFrameHeight() >> 1) + offsetY;
    }
    /**
     * Raises extraBalls by one, capped at 8; going past the cap trades it for one more shot while
     * shotsLeft is below 8, so shotsLeft 2 with extraBalls 8 becomes 3 and 1. The score is points
     * * (scoreBase + player.counter) * shotsLeft + extraBalls * 10, for example 5 * (1 + 2) * 3 +
     * 4 * 10 = 85.
     */
    private void addScore(Actor obj)                                          //Add score for the current object
    {
        AimingGame.extraBalls ++;
        if(AimingGame.extraBalls > 8)
        {
            AimingGame.extraBalls = 8;
            if(AimingGame.shotsLeft < 8)
            {
                AimingGame.shotsLeft ++;
                AimingGame.extraBalls = 1;   //Reset the counter
            }
        }
        // Multiplier and bonus are stored on the object so render can rebuild the same score in
        // review.
        obj.multiplier = AimingGame.shotsLeft;
        obj.bonus = AimingGame.extraBalls;
        // stageScore grows only in game mode 1, while maxScore grows in every mode.
        if(Assets.gameMode == 1)
            Assets.stageScore += 
                obj.points * (Assets.scoreBase + AimingGame.player.counter) * obj.multiplier + (obj.bonus * 10);     //Add the score for the current object
        Assets.maxScore += 
            obj.points * (Assets.scoreBase + AimingGame.player.counter) * obj.multiplier + (obj.bonus * 10);     //Add the score for the current object
    }
    /**
     * Moves an actor toward its current waypoint at speed offsetTable[counter] and, on arrival,
     * records the waypoint and picks the next one. The player follows a waypoint's link to another
     * path once and finishes at the end of its path; other actors loop back to the start.
     */
    private void moveAlongPath(Actor obj)
    {
        // The turn animation starts when facing and targetFacing are opposite during weapon
        // animation 4.
        if(checkDirectionMatch(obj) == 1)
            setAnimation(obj,(byte)4,obj.weaponAnim);        
        // Speed index 0 stops the actor and sends it back to state 1.
        if(obj.counter == 0)       //If the object has no speed
        {
            obj.state = 1;
            setAnimation(obj,(byte)1,(byte)1);  //Set to idle animation                                                
            obj.motion.velocity.x = 0;         //Stop the motion instantly in the x axis
            obj.motion.velocity.y = 0;         //Stop the motion instantly in the y axis
            return;
        }
        else
        {
            {
                //Update motion at the current speed
                moveTowardTarget(obj, offsetTable[obj.counter]);
                //If the object has reached a new anchor
                if((obj.flags & 0x04000000) == 0x04000000)
                {
                    // Every arrival, for the player and for other actors alike, appends the
                    // waypoint index to AimingGame.walkedWaypoints.
                    recordPathTile(obj);   //Record the last path tile used
                    if(obj.type == 1) //If this is the player
                    {
                        //If this waypoint links to another path that is not used yet
                        if((waypoints[paths[obj.pathIndex].points[obj.pathPos]].flags & 0x01)
                            == 0x01 && 
                            (waypoints[paths[obj.pathIndex].points[obj.pathPos]].flags & 0x02) != 0x02)
                        {
                            //Find the waypoint index on the linked path
                            for(int linkIndex = 0; 
                                linkIndex < paths[waypoints[paths[obj.pathIndex].points[obj.pathPos]].linkedPath].length; 
                                linkIndex ++)
                            {
                                // Finds where the same waypoint sits on the linked path; the
                                // player continues from there, with pathPos set to that position.
                                if(paths[waypoints[paths[obj.pathIndex].points[obj.pathPos]].linkedPath].points[linkIndex] == 
                                    paths[obj.pathIndex].points[obj.pathPos])
                                {
                                    // Bit 2 makes each link usable only once.
                                    waypoints[paths[obj.pathIndex].points[obj.pathPos]].flags |= 0x02;  //Mark the link as used
                                    obj.pathIndex = waypoints[paths[obj.pathIndex].points[obj.pathPos]].linkedPath;   //Switch to the linked path
                                    obj.pathPos = linkIndex;        //Save the next anchor point
                                    return;     //Exit function
                                }
                            }        
                        }
                        else
                        {
                            //Move the player to the next anchor
                            obj.pathPos ++;
                            //If the player reaches the end of the path
                            if(obj.pathPos > paths[obj.pathIndex].length - 1 && 
                                obj.type == 1)
                            {
                                // At the end of the path the speed index drops to 0 and pathPos
                                // stays on the last point.
                                obj.counter = 0;
                                obj.motion.velocity.x = 0;         //Stop the motion instantly in the x axis
                                obj.motion.velocity.y = 0;         //Stop the motion instantly in the y axis
                                obj.pathPos = paths[obj.pathIndex].length - 1;           //Set the anchor point back by one
                                obj.animTimer = 0;                   //Initialize the animation timer
                                AimingGame.showMessage(Assets.texts[52],(byte)2);
                                AimingGame.playSound(3); 
                                // Game mode 0 starts the screen wipe and the review replay (state
                                // 99); other modes go to the 2000 ms wait of state 101.
                                if(Assets.gameMode == 0)
                                {
                                    canvas.startWipe();
                                    obj.state = 99;
                                }
                                else
                                    obj.state = 101;
                                setAnimation(obj,(byte)1,(byte)1);
                                // Copies the walked list into moveLog, sized to walkedCount, for
                                // the replay in state 100, then drops the walk buffer.
                                AimingGame.moveLog.points = new int[AimingGame.walkedCount];
                                AimingGame.moveLog.length = AimingGame.walkedCount;
                                //Copy the entire used path list position by position
                                for(int slot = 0; slot < AimingGame.moveLog.length; slot ++)
                                    AimingGame.moveLog.points[slot] = 
                                    AimingGame.walkedWaypoints[slot];
                                AimingGame.walkedWaypoints = null;
                                return;       //Exit function
                            }
                        }
                    }
                    else                //Otherwise this is an npc
                    {
                        // Non-player actors wrap from the last waypoint back to the first, jumping
                        // there directly.
                        obj.pathPos ++;   //Move to the next path point
                        if(obj.pathPos > paths[obj.pathIndex].length - 1) 
                        {
                            obj.pathPos = 0;
                            obj.motion.position.x = waypoints[paths[obj.pathIndex].points[obj.pathPos]].x << 12;
                            obj.motion.position.y = waypoints[paths[obj.pathIndex].points[obj.pathPos]].y << 12;
                        }
                        else
                            return;    
                    }
                }
            }
        }
    }
    //Collision methods
    private boolean canReach(int fromX, int fromY,Actor p)
    {
        //If the target is within the screen area
        if(p.screenX + p.offsetX > 0 &&
            p.screenX < canvas.screenWidth &&
            p.screenY + p.offsetY > 0 &&
            p.screenY< canvas.screenHeight)
            return true;
        else
            return false;
    }
    /**
     * Approximates distance as the larger axis difference plus half the smaller one: for
     * differences 30 and 40 it gives 40 + 15 = 55 where the true distance is 50. It overestimates
     * by at most about 12% and undercounts only by the half unit the shift drops.
     */
    private int approxDistance(int oneX,int oneY,int anotherX,int anotherY)
    {
        int ret = 0;                        //Initialize the return value
        anotherX = Assets.abs(anotherX - oneX);   //Compute the x difference
        anotherY = Assets.abs(anotherY - oneY);   //Compute the y difference
        //Determine which value is greater
        if(anotherX > anotherY)      //Check if x is greater                                    
            ret = anotherX + (anotherY >> 1);    //Compute the distance
        else//Otherwise
            ret = anotherY + (anotherX >> 1);    //Compute the distance
        return ret;                     //Return the approximate distance
    }
    /**
     * Returns a direction 0 to 7 that indexes angleTable: 0 toward smaller y, 2 toward larger x, 4
     * toward larger y, 6 toward smaller x, odd values for the diagonals. An axis is dominant when
     * the other difference is less than half of it; otherwise the result is a diagonal.
     */
    public final int getDirection(int oneX,int oneY,int otherX,int otherY)
    {
        int ret = 1;                        //Initialize the return value
        otherX = otherX - oneX;   //Compute the x difference
        int x = Assets.abs(otherX);   //Compute the absolute x difference
        otherY = otherY - oneY;   //Compute the y difference
        int y = Assets.abs(otherY);   //Compute the absolute y difference
        // Example: a target 10 toward smaller x and 10 toward larger y starts as diagonal 1,
        // becomes 4 - 1 = 3 for the y side and 8 - 3 = 5 for the x side.
        if((y >> 1) > x)             //Check if the object is aligned vertically
            ret = 0;                         //This is an up or down direction
        else if((x >> 1) > y)        //Otherwise check if the object is aligned horizontally
            ret = 2;                         //This is a left or right direction
        if(otherY > 0)                   //Check if the target is below                                    
            ret = 4-ret;                     //Flip the current value
        // A mostly-y target toward smaller x and smaller y, such as (-1, -10), gives 8 - 0 = 8,
        // which the mask turns back into 0. Two equal points give 1.
        if(otherX < 0)                   //Check if the target is to the left
            ret = 8-ret;                     //Flip the current value
        ret = ret & 0x07;                    //Calculate the final direction index
        return ret;                     //Return the final direction index
    }
    //Movement methods
    private void setDirection(Actor actor,int directionFlags)
    {
        //Get the direction associated with input flags
        directionFlags = directionMap[directionFlags];
        //If the flags are not valid
        if(directionFlags == 8)
            return;                         //Exit function
        // Bit sets that map to 8, such as 0 when within 4 pixels on both axes, return early and
        // leave facing unchanged.
        actor.facing = directionFlags;            //Set the current direction facing index
    }
    /**
     * Velocity is speed times the cosine and sine table entries for the angle, with the y
     * component negated.
     */
    private void setVelocity(Actor actor,int speed,int direction)
    {
        actor.motion.velocity.x = speed * Assets.cosine[direction];
        actor.motion.velocity.y = -(speed * Assets.sine[direction]);
    }
    /**
     * facing must be 0 to 7 to index angleTable.
     */
    private void setSpeed(Actor actor,int speed)
    {
        setVelocity(actor,speed,angleTable[actor.facing]);
    }
    /**
     * Even hit directions become a random odd neighbour: 0 gives 1 or 7, 2 gives 1 or 3, 4 gives 3
     * or 5, 6 gives 5 or 7; odd values stay. facing then matches targetFacing.
     */
    private void chooseFacing(Actor p)
    {
        p.targetFacing = p.hitDirection;
        switch(p.targetFacing)
        {
            case 0:
            {
                if(assets.randomRange(0,1) == 1)
                    p.targetFacing = 1;
                else
                    p.targetFacing = 7;
                break;
            }
            case 2:
            {
                if(assets.randomRange(0,1) == 1)
                    p.targetFacing = 1;
                else
                    p.targetFacing = 3;
                break;
            }
            case 4:
            {
                if(assets.randomRange(0,1) == 1)
                    p.targetFacing = 3;
                else
                    p.targetFacing = 5;
                break;
            }
            case 6:
            {
                if(assets.randomRange(0,1) == 1)
                    p.targetFacing = 5;
                else
                    p.targetFacing = 7;
                break;
            }
        }
        p.facing = p.targetFacing;
    }
    /**
     * Reads the two entries after the current weapon frame as x and y pixel displacements, stores
     * them as fixed-point velocity and adds them to the position once.
     */
    private static void advanceFrame(Actor obj)
    {
        obj.motion.velocity.x = 
        animationFrames[obj.weaponAnim][obj.weaponFrame + 1] << 12;
        obj.motion.velocity.y = 
        animationFrames[obj.weaponAnim][obj.weaponFrame + 2] << 12;
        obj.motion.position.x += obj.motion.velocity.x;
        obj.motion.position.y += obj.motion.velocity.y;
    }
    /**
     * Plays the death flight row: every 70 ms the weapon frame moves three entries and the pair
     * after it becomes the velocity. A row of length 30 visits frames 0, 3 up to 27, reading up to
     * index 29, and the step to 30 ends the flight, so rows read here need a length that is a
     * multiple of three.
     */
    private void updateMovement(Actor p)
    {        
        p.animTimer = (int)(p.animTimer + canvas.frameTime);          //Update the movement timer
        if(p.animTimer > 70) //If the next movement step is due
        {
            p.animTimer = 0;                         //Reset the movement timer
            p.weaponFrame += 3;
            //If the next animation frame is not valid
            if(p.weaponFrame >= animationFrames[p.weaponAnim].length)
            {
                // Steps back to the last valid frame so the final pose remains.
                p.weaponFrame -= 3;
                if(p.weaponFrame < 0)
                    p.weaponFrame = 0;
                // In game mode 1, types 2, 7 and 49 switch once to the stone sprite, tested by
                // comparing the sprite reference.
                if(Assets.gameMode == 1)
                { 
                    switch(p.type)
                    {
                        case 2:
                        case 7:
                        case 49:
                            if(p.sprite != Assets.stoneSprite)
                            {
                                setSprite(p,Assets.stoneSprite,Assets.stoneSprite,0,-8);
                                p.flags = p.flags | 0x100;
                                setAnimation(p,(byte)1,(byte)0);
                                p.bodyFrame = 0;
                                p.weaponFrame = 0;
                                p.facing = 0;
                                p.targetFacing = 0;
                            }
                            break;
                    }
                    if(assets.tutorialMode == 1)
                        AimingGame.comboCount = 0;
                }
                //The movement has completed
                p.state = 777;
                return;                 //Exit state
            }
            else
            {            
                //If the object is visible
                if((p.flags & 0x80000000) == 0x80000000)
                {
                    // Flag 0x2000 freezes the flight while on screen; the frame still advances.
                    if((p.flags & 0x2000) != 0x2000)
                    {
                        p.motion.velocity.x = 
                            animationFrames[p.weaponAnim][p.weaponFrame + 1] << 12;
                        //Determine x direction of flight
                        if(p.facing > 0)
                            p.motion.velocity.x =
                                -p.motion.velocity.x;           //Flip the velocity
                        p.motion.velocity.y = 
                            animationFrames[p.weaponAnim][p.weaponFrame + 2] << 12;
                        // Rows 22 to 24 move the position directly; other rows go through
                        // Assets.tileMap.resolveTileCollision with the arguments 8 and 8.
                        if(p.weaponAnim == 22 || p.weaponAnim == 23 || p.weaponAnim == 24)
                        {
                            p.motion.position.x += p.motion.velocity.x;
                            p.motion.position.y += p.motion.velocity.y;                    
                        }
                        else
                            Assets.tileMap.resolveTileCollision(p,
                                8,
                                8);
                    }                    
                }
                else
                {
                    // Off screen the velocity is zeroed, but the frame still advances every 70 ms.
                    p.motion.velocity.x = 0;         //Stop the motion instantly in the x axis
                    p.motion.velocity.y = 0;         //Stop the motion instantly in the y axis
                }
            }
        }
    }
    /**
     * Returns the angleTable angle from the actor's current waypoint to the next one, or 90 when
     * it has no path, and updates anchorX and anchorY as it goes. pathPos + 1 must be a valid
     * position, so it cannot be called at the last waypoint.
     */
    public final int getDirectionAngle(Actor actor)
    {
        //If this object is not on a path
        if(actor.pathIndex == 99)
            return 90;     //Return top angle
        //Get the current pixel X anchor of the current object
        actor.anchorX = waypoints[paths[actor.pathIndex].points[actor.pathPos]].x;
        //Get the current pixel Y anchor of the current object
        actor.anchorY = waypoints[paths[actor.pathIndex].points[actor.pathPos]].y;
        return angleTable[
            getDirection(actor.anchorX,
                actor.anchorY,
                waypoints[paths[actor.pathIndex].points[actor.pathPos + 1]].x,
                waypoints[paths[actor.pathIndex].points[actor.pathPos + 1]].y
            )
        ];
    }
    /**
     * Points the actor at its current waypoint and sets its speed. For an actor at (90,60) and a
     * waypoint at (100,50), x bit 1 and y bit 4 give 5, directionMap gives 1, angle 45. The
     * distance 10 + 5 = 15 is not under 8, so the anchor flag stays clear.
     */
    private void moveTowardTarget(Actor actor,int speed)
    {
        int directionFlags = 0;              //Direction flags
        //If this object is not on a path
        if(actor.pathIndex == 99)
            return;
        //Get the current pixel X anchor of the current object
        actor.anchorX = waypoints[paths[actor.pathIndex].points[actor.pathPos]].x;
        //Get the current pixel Y anchor of the current object
        actor.anchorY = waypoints[paths[actor.pathIndex].points[actor.pathPos]].y;
        //Determine the X direction
        if(actor.anchorX < actor.posX - 4)       //Check if the anchor is to the left
            directionFlags = 2;                       //Set the direction left
        else if(actor.anchorX > actor.posX + 4)  //Otherwise check if the anchor is to the right
            directionFlags = 1;                       //Set the direction right
        //Determine the Y direction
        if(actor.anchorY < actor.posY - 4)           //Check if the anchor is above
            directionFlags |= 4;                              //Set the direction up
        else if(actor.anchorY > actor.posY + 4)      //Otherwise check if the anchor is below
            directionFlags |= 8;                              //Set the direction down
        //Set the new facing direction
        setDirection(actor,directionFlags);
        // setSpeed uses the facing just set; with an ignored bit set the previous facing is kept.
        setSpeed(actor,speed);
        // The anchor flag is worked out afresh on every call, so it is set only on frames when the
        // actor is within 8.
        actor.flags = actor.flags & 0xFBFFFFFF;             //Clear the anchor flag
        // The 4-pixel dead zone is inside this radius, since differences of at most 4 give at most
        // 4 + 2 = 6, so an actor close enough to stop steering is always close enough to arrive.
        if(approxDistance(actor.posX,actor.posY,actor.anchorX,actor.anchorY) < 8)
            actor.flags = actor.flags | 0x04000000;          //Set the anchor flag
    }
    /**
     * Returns 1 only during weapon animation 4 when facing and targetFacing are opposite,
     * differing by 4; for values 0 to 7 this equals (facing + 4) & 7 == targetFacing.
     */
    private static int checkDirectionMatch(Actor turn)
    {
        //Only the turning animation is checked
        if(turn.weaponAnim != 4)
            return 0;
        //The facing is opposite to the target facing
        if(turn.facing == 0 && turn.targetFacing == 4)
            return 1;
        if(turn.facing == 1 && turn.targetFacing == 5)
            return 1;
        if(turn.facing == 2 && turn.targetFacing == 6)
            return 1;
        if(turn.facing == 3 && turn.targetFacing == 7)
            return 1;
        if(turn.facing == 4 && turn.targetFacing == 0)
            return 1;
        if(turn.facing == 5 && turn.targetFacing == 1)
            return 1;
        if(turn.facing == 6 && turn.targetFacing == 2)
            return 1;
        if(turn.facing == 7 && turn.targetFacing == 3)
            return 1;
        return 0;
    }
    /**
     * Appends the current waypoint index to AimingGame.walkedWaypoints as a byte, so indices above
     * 127 are stored negative. The array must have room for walkedCount + 1 entries.
     */
    private void recordPathTile(Actor actor)
    {
        //Store the waypoint index
        AimingGame.walkedWaypoints[AimingGame.walkedCount] = 
        (byte)paths[actor.pathIndex].points[actor.pathPos];
        //Increment the path tile counter
        AimingGame.walkedCount ++;
    }
    /**
     * Rebuilds the visible list and every object's screen position, then draws the visible objects
     * in the order sort leaves them. In review mode it draws only objects seen during play, moves
     * destroyed ones to where they died, and while counting tallies each object once into the
     * AimingGame totals and pendingScore.
     */
    public final void render(Graphics g,int scrollX,int scrollY)
    {
        Actor j;
        // The list is rebuilt from scratch every call, and updateObjects reads this result until
        // the next render.
        visibleObjects.clear();     //Clear previous rendered objects
        //iterate through all objects in the list
        for(int i = 0;i < objects.size();i ++)
        {
            j = objects.get(i);     //Get the next object from the list
            //Clear the visible flag
            j.flags &= 0x7fffffff;
            //In review mode, objects with a recorded death position are drawn there
            if(Assets.reviewMode &&
                (j.flags & 0x1000000) == 0x1000000)
            {
                // In review, objects with a recorded death position are moved back there, in fixed
                // point and in pixels.
                if(j.motion != null)             //Check if the object can move
                {
                    j.motion.position.x = j.deathX << 12; //Change the object's X position
                    j.motion.position.y = j.deathY << 12;   //Change the object's Y position
                }
                j.posX = j.deathX;             //Change the object's X position
                j.posY = j.deathY;               //Change the object's Y position
            }
            if(j != null)               //Check if the object is valid
            {
                if(j.sprite != null)         //Check if the object has a sprite
                {
                    // Pixel position is the fixed-point position shifted right 12 bits: x 0x64000
                    // gives 100.
                    if(j.motion != null)         //Check if the object can move
                    {
                        //Get the current X pixel position of the object
                        j.posX = j.motion.position.x >> 12;
                        //Get the current Y pixel position of the object
                        j.posY = j.motion.position.y >> 12;
                    }
                    //Get the scrolled X pixel position of the object
                    j.screenX = (j.posX - j.offsetX) - scrollX;
                    //Get the scrolled Y pixel position of the object
                    j.screenY = (j.posY - j.offsetY) - scrollY;
                    // Dead non-player objects get screen positions but are neither marked visible
                    // nor drawn.
                    if(j.type != 1)
                        if((j.flags & 0x40000) == 0x40000)    //Skip dead objects
                            continue;
                    //Determine if the object is on-screen
                    if((j.screenX + j.sprite.getFrameWidth() > 0) && 
                        j.screenX< canvas.screenWidth &&
                        (j.screenY + j.sprite.getFrameHeight() > AimingGame.hudHeight) && 
                        j.screenY< canvas.screenHeight)
                    {
                        // The visible bit is set before the hidden check, so hidden objects on
                        // screen still count as visible.
                        j.flags = j.flags | 0x80000000;   //Set the visible flag
                        // Hidden objects stay out of the visible list, except type 22.
                        if((j.flags & 0x1000) != 0x1000 || j.type == 22)
                        {    
                            //Add this object to the visible objects list
                            visibleObjects.add(j);
                            // 0x80000 marks objects seen during play, and review mode later draws
                            // only those; type 49 counts as seen only after 0x40000000 is set.
                            if(!Assets.reviewMode)
                            {
                                switch(j.type)
                                {
                                    case 49:
                                    {
                                        if((j.flags & 0x40000000) == 0x40000000)
                                            j.flags = j.flags | 0x80000;
                                        break;
                                    }
                                    default:
                                    {
                                        j.flags = j.flags | 0x80000;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    else if(j.dieOffscreen == 1)
                    {
                        // Objects with dieOffscreen set are turned to stone and marked dead as
                        // soon as they leave the screen; updateObjects removes them on its next
                        // pass.
                        j.flags = j.flags | 0x20000;      //Turn to stone
                        j.flags = j.flags | 0x40000;      //Kill the object
                    }
                }
            }
        }
        // The list is sorted after it is built and before drawing.
        visibleObjects.sort();              //Sort the visible objects for drawing
        //iterate through all visible objects
        for(int i = 0; i < visibleObjects.size(); i ++)
        {            
            j = visibleObjects.get(i);              
            // Hidden objects in the list, such as a hidden type 22, are skipped at draw time.
            if((j.flags & 0x1000) != 0x1000)     //If this object is not hidden
            {
                if(Assets.reviewMode)
                {
                    // In review only objects seen during play are drawn and counted.
                    if((j.flags & 0x80000) == 0x80000)
                    {
                        j.render(g);                       //Render the object        
                        //If the scanner mode is active
                        if(canvas.stageScreen.counting)
                        {
                            // 0x100000 makes each object count once; 0x800000 marks it as included
                            // in the seen totals.
                            if((j.flags & 0x100000) != 0x100000)      //If this object has not been counted yet
                            {
                                j.flags = j.flags | 0x100000;
                                switch(j.type)
                                {
                                    case 2:
                                    case 7:
                                    case 49:
                                    case 52:
                                    {
                                        if(((j.flags & 0x800000) != 0x800000) &&    //If this object is not in the total
                                            (j.flags & 0x80000000) == 0x80000000)         //And this object is visible
                                        {
                                            j.flags = j.flags | 0x800000;
                                            AimingGame.enemiesSeen ++;
                                        }
                                        // Destroyed enemies get state 777 so their score is added
                                        // below and shown as a label.
                                        if((j.flags & 0x1000000) == 0x1000000)  //If this object was destroyed
                                        {
                                            AimingGame.enemiesHit ++;
                                            j.state = 777;
                                        }
                                        break;                                
                                    }
                                    case 3:
                                    case 33:
                                    case 42:
                                    {
                                        if(((j.flags & 0x800000) != 0x800000) &&    //If this object is not in the total
                                            (j.flags & 0x80000000) == 0x80000000)         //And this object is visible
                                        {
                                            j.flags = j.flags | 0x800000;
                                            AimingGame.blocksSeen ++;
                                        }
                                        if((j.flags & 0x1000000) == 0x1000000)  //If this object was destroyed
                                        {
                                            AimingGame.blocksHit ++;
                                        }
                                        break;
                                    }     
                                    case 8:
                                    case 26:
                                    case 27:
                                    case 28:
                                    case 31:
                                    case 32:
                                    {
                                        if(((j.flags & 0x800000) != 0x800000) &&    //If this object is not in the total
                                            (j.flags & 0x80000000) == 0x80000000)         //And this object is visible
                                        {
                                            j.flags = j.flags | 0x800000;
                                            AimingGame.cratesSeen ++;
                                        }
                                        if((j.flags & 0x1000000) == 0x1000000)  //If this object was destroyed
                                            AimingGame.cratesHit ++;
                                        break;
                                    }
                                    case 18:
                                    {
                                        if(((j.flags & 0x800000) != 0x800000) &&    //If this object is not in the total
                                            (j.flags & 0x80000000) == 0x80000000)         //And this object is visible
                                        {
                                            j.flags = j.flags | 0x800000;
                                            AimingGame.bonusSeen ++;
                                        }
                                        if((j.flags & 0x1000000) == 0x1000000)  //If this object was destroyed
                                            AimingGame.bonusHit ++;
                                        break;       
                                    }     
                                }
                                // Adds the same score formula addScore used, with the object's
                                // stored multiplier and bonus but the current player counter.
                                if(j.state == 777)
                                    Assets.pendingScore +=     //Update the points awarded in review
                                        j.points * 
                                        (Assets.scoreBase + AimingGame.player.counter) 
                                        * j.multiplier + (j.bonus * 10);
                            }
                        }
                        //Show the points of a destroyed object
                        if(j.state == 777)
                            assets.drawLabel(g,
                                    j.screenX,
                                    j.screenY - 8,
                                    " "+
                                    (j.points * 
                                    (Assets.scoreBase + AimingGame.player.counter) 
                                    * j.multiplier + (j.bonus * 10))
                                    + " ",
                                    0xAE2C25,
                                    false);
                    }
                    else
                        continue;                       //Check the next object 
                }
                else
                    //Render this object
                    j.render(g);
            }
        }
    }
}
