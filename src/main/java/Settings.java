/**
 * Actors of a level: the entity list, the player, the camera, the HUD counters and the checkpoint
 * state. Entities are made from level records (short[]: type, id, x, y, flags, ...); positions are
 * world pixels of the top-left corner (posX/posY) and 8.8 fixed point (fixedX/fixedY).
 */
final class Settings {
    // entity list and references
    static Settings firstEntity, player, selected, rootEntity, focusEntity, hoverEntity, heldEntity;
    // global game state
    static int lives, score, bonus, startLevel, health, itemCount, comboPieces;
    static int penaltyCount, deaths, hits, statusMode, resultItems, resultLives, resultHits, resultDeaths;
    static boolean hudChanged;
    static long finishTime;
    /** camera: world pixels of the view's top-left corner; speeds in 8.8 px per frame (script pans) */
    static int cameraX, cameraY, cameraSpeedX, cameraSpeedY;
    /** checkpoint list: ids of the reached checkpoints of the current level */
    static short[] savedIds = new short[400];
    static int savedIdCount;
    static int[] savedFlags = new int[10];
    static int savedFlagCount;

    /**
     * VIEW_H is 320 less the two 36-pixel HUD bands, and VIEW_Y is the top band's height. TILE is
     * the collision tile size in pixels.
     */
    private static final int VIEW_W = Screen.SCREEN_WIDTH, VIEW_H = 248, VIEW_Y = 36, TILE = 12;
    private static final int MAX_HEALTH = 4;
    // speeds in 8.8 fixed px per second, gravity in 8.8 fixed px per second^2
    private static final int WALK = 90 << 8, ENEMY_WALK = 40 << 8, JUMP = 330 << 8;
    private static final int GRAVITY = 900 << 8, MAX_FALL = 400 << 8;
    private static final int HURT_TIME = 1000;
    /** the combo pieces on the top HUD band, between the lives and the item counter; shown for 20 frames */
    private static final int COMBO_X = 118, COMBO_STEP = 18, COMBO_Y = 18, COMBO_FRAMES = 20;

    private static Settings lastEntity;
    private static int inputX, hurtTime, savedLevel = -1;
    private static boolean jumpRequest, regionsPrimed;
    private static boolean[] inRegion;

    // per entity
    Settings next, attachedTo;
    int kind, id, posX, posY, fixedX, fixedY, prevX, prevY, state, options, aiMode, linkId, chargeLevel;
    short[] params;
    int[] bounds = new int[4], counters = new int[4], flags = new int[16];
    Cursor cursor, anim;

    /** drawing order (GameCanvas.drawWorld: lowest layer first); a deactivated actor is neither drawn, moved nor touched */
    int layer;
    boolean active = true;
    private int width = 16, height = 16, velX, velY, dir = -1, status, targetX;
    private boolean onGround, reached, walkingToTarget;

    // ---------------------------------------------------------------- list

    static Settings create(short[] record) {
        return make(record, record[1]);
    }

    static Settings create(short[] record, int a, int b, int c, int d, int e) {
        // The record's own id is ignored; each call takes a fresh id from GameScreen.nextId.
        return make(record, GameScreen.nextId++);
    }

    private static Settings make(short[] record, int id) {
        Settings e = new Settings();
        e.kind = record[0];
        e.id = id;
        e.params = record;
        // Masked so that bit 15 (0x8000, the bit animate tests before moving an actor) stays a
        // plain bit instead of sign-extending.
        e.options = record[4] & 0xFFFF;
        e.fixedX = record[2] << 8;
        e.fixedY = record[3] << 8;
        switch (e.kind) {
            case 1:
            case 2:
            case 24:
                e.height = 24;
                break;
            case 16:
            case 42:
                e.width = e.height = 12;
                break;
            case 20:
                // The size comes from record[5] and record[6] when they are present and positive;
                // otherwise it is 24.
                e.width = record.length > 5 && record[5] > 0 ? record[5] : 24;
                e.height = record.length > 6 && record[6] > 0 ? record[6] : 24;
                break;
            default:
                break;
        }
        int sprite = GameScreen.spriteOf(record);
        if (sprite >= 0 && GameScreen.sprites != null && sprite < GameScreen.sprites.length && GameScreen.sprites[sprite] != null) {
            e.cursor = new Cursor();
            e.cursor.setSprite(GameScreen.sprites[sprite]);
            e.cursor.setAnimation(0, -1);
        }
        // Synced before linking, so posX, posY and bounds are valid from the start.
        e.sync();
        // Appended at the tail, so list order is creation order, which drawWorld keeps within a
        // layer.
        if (lastEntity == null) {
            firstEntity = e;
        } else {
            lastEntity.next = e;
        }
        lastEntity = e;
        return e;
    }

    /** The level's extra non-record entity (not linked into the list, no sprite). */
    static Settings createRoot() {
        Settings e = new Settings();
        e.kind = -1;
        e.params = new short[16];
        return e;
    }

    static Settings find(int id, boolean flag) {
        for (Settings e = firstEntity; e != null; e = e.next) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    static short[] findData(int id) {
        return (short[]) GameScreen.recordsById.get(new Integer(id));
    }

    static void register(Settings e) {
        GameScreen.actorsById.put(new Integer(e.id), e);
    }

    /** Releases a registered actor from its role (it stays in the world). */
    static void remove(Settings e) {
        GameScreen.actorsById.remove(new Integer(e.id));
    }

    void destroy() {
        Settings prev = null;
        // destroy sets next to null. A loop that steps with e = e.next must therefore read next
        // before any call that may destroy e, as animate does.
        for (Settings e = firstEntity; e != null; prev = e, e = e.next) {
            if (e == this) {
                if (prev == null) {
                    firstEntity = next;
                } else {
                    prev.next = next;
                }
                if (lastEntity == this) {
                    lastEntity = prev;
                }
                break;
            }
        }
        next = null;
        active = false;
        if (selected == this) {
            selected = null;
        }
    }

    /** Empties the entity list but for the player, who goes on (the next level build drops it in initAll). */
    static void clearAll() {
        firstEntity = lastEntity = player;
        if (player != null) {
            player.next = null;
        }
        selected = rootEntity = focusEntity = hoverEntity = heldEntity = null;
        inRegion = null;
        regionsPrimed = false;
        resetControls();
    }

    // ---------------------------------------------------------------- level build

    static void initAll(boolean b) {
        // The old player leaves the list first, so pickPlayer below picks again from the level's
        // entities.
        if (player != null) {
            player.destroy();
        }
        for (Settings e = firstEntity; e != null; e = e.next) {
            e.velX = e.velY = 0;
            e.dir = -1;
            e.onGround = e.reached = false;
            e.active = true;
            e.attachedTo = null;
        }
        player = null;
        pickPlayer();
        health = MAX_HEALTH;
        itemCount = 0;
        hurtTime = 0;
        hudChanged = true;
        regionsPrimed = false;
        resetControls();
    }

    static void prepare() {
        pickPlayer();
        follow();
    }

    private static void pickPlayer() {
        if (player != null) {
            return;
        }
        // A kind 1 entity wins over kind 2; among equal kinds, the first in the list wins.
        for (Settings e = firstEntity; e != null && player == null; e = e.next) {
            if (e.kind == 1) {
                player = e;
            }
        }
        for (Settings e = firstEntity; e != null && player == null; e = e.next) {
            if (e.kind == 2) {
                player = e;
            }
        }
        if (player == null) {
            // a level without a player: an inert stand-in, so that callers never see null
            player = createRoot();
            // 0x8000 keeps animate from moving it. It is outside the list and has no sprite, so it
            // is neither drawn nor touched.
            player.kind = 1;
            player.options = 0x8000;
        }
    }

    /** Writes the checkpoint (level byte at 27, then the saved ids and flags) into the save buffer. */
    static void storeState() {
        byte[] b = GameScreen.saveBuffer;
        // Layout: the level at 27, the id count at 28, up to 400 ids at 30..829, the flags at
        // 830..839 and the flag count at 840.
        if (b == null || b.length < 843) {
            return;
        }
        if (savedIdCount <= 0) {
            // -1 marks "no checkpoint"; the ids and flags already in the buffer stay as they were.
            b[27] = -1;
            return;
        }
        // Stored as a signed byte. loadSaved reads it back sign-extended, so only levels up to 127
        // come back unchanged.
        b[27] = (byte) savedLevel;
        GameScreen.putShort(b, 28, (short) savedIdCount);
        for (int i = 0; i < savedIdCount; i++) {
            GameScreen.putShort(b, 30 + 2 * i, savedIds[i]);
        }
        for (int i = 0; i < 10; i++) {
            b[830 + i] = (byte) savedFlags[i];
        }
        b[840] = (byte) savedFlagCount;
    }

    static void loadSaved() {
        byte[] b = GameScreen.saveBuffer;
        savedIdCount = 0;
        if (b == null || b.length < 843) {
            return;
        }
        savedLevel = b[27];
        int n = GameScreen.getShort(b, 28);
        // A count outside 0..400 reads as none, so a damaged buffer never overruns savedIds.
        savedIdCount = n < 0 || n > 400 ? 0 : n;
        for (int i = 0; i < savedIdCount; i++) {
            savedIds[i] = GameScreen.getShort(b, 30 + 2 * i);
        }
        for (int i = 0; i < 10; i++) {
            savedFlags[i] = b[830 + i];
        }
        savedFlagCount = b[840] < 0 || b[840] > 10 ? 0 : b[840];
    }

    // ---------------------------------------------------------------- per frame

    /** Every frame in every phase: position sync, sprite animation, HUD flag reset. */
    static void update(boolean b) {
        int dt = GameCanvas.frameDelta;
        for (Settings e = firstEntity; e != null; e = e.next) {
            e.sync();
            if (e.cursor != null) {
                e.cursor.update(dt);
            }
        }
        if (player != null) {
            player.sync();
        }
        hudChanged = false;
    }

    static void handleInput() {
        inputX = 0;
        // the diagonal keys '1', '3', '7', '9' (the touch pad's corners) walk too; '1' and '3' also jump
        if (GameCanvas.isKeyDown(3) || GameCanvas.isKeyDown(10) || GameCanvas.isKeyDown(7) || GameCanvas.isKeyDown(13)) {
            inputX--;
        }
        // Left and right held together cancel to 0.
        if (GameCanvas.isKeyDown(4) || GameCanvas.isKeyDown(12) || GameCanvas.isKeyDown(9) || GameCanvas.isKeyDown(15)) {
            inputX++;
        }
        if (GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(8) || GameCanvas.isKeyPressed(5)
                || GameCanvas.isKeyPressed(11) || GameCanvas.isKeyPressed(7) || GameCanvas.isKeyPressed(9)) {
            jumpRequest = true;
        }
    }

    static void animate() {
        int dt = GameCanvas.frameDelta;
        // At most 50 ms per step. Full fall speed then moves 20 px, which move() splits into
        // 6-pixel steps.
        if (dt > 50) {
            dt = 50;
        } else if (dt < 0) {
            dt = 0;
        }
        Settings p = player;
        if ((p.options & 0x8000) == 0 && p.active) {
            p.velX = inputX * WALK;
            if (jumpRequest && p.onGround) {
                p.velY = -JUMP;
            }
            p.physics(dt);
            p.setMotionAnimation();
        }
        // Cleared after the player used them, so a jump press counts for this step only and is not
        // kept until landing.
        resetControls();
        for (Settings e = firstEntity; e != null; ) {
            // next is read first because walk and touch may destroy e.
            Settings n = e.next;
            if (e.walkingToTarget && e.active) {
                e.walkToTarget(dt);
            } else if (e.kind == 6 && e != p && (e.options & 0x8000) == 0 && e.active) {
                e.walk(dt);
            }
            // Contacts only count in play phase 0, and they are tested after e has moved this
            // frame.
            if (GameScreen.playPhase == 0 && e != p && e.active && e.overlaps(p)) {
                e.touch();
            }
            e = n;
        }
        if (hurtTime > 0) {
            hurtTime -= dt;
        }
        if (GameScreen.playPhase == 0) {
            checkRegions();
            // Falling to the field's bottom also counts as a death. With fieldHeight 0, only
            // health ends the life.
            if (health <= 0 || GameScreen.fieldHeight > 0 && p.posY >= GameScreen.fieldHeight) {
                GameScreen.playPhase = 2;
                ++deaths;
            }
        }
        follow();
    }

    /** Enemy AI: walk, turn at walls and at platform edges. */
    private void walk(int dt) {
        if (onGround) {
            // ax is the column just beyond the leading side. No solid pixel under it means a
            // platform edge.
            int ax = dir > 0 ? posX + width : posX - 1;
            if (!solidAt(ax, posY + height)) {
                dir = -dir;
            }
        }
        velX = dir * ENEMY_WALK;
        physics(dt);
        // move() zeroes velX on hitting a wall, which turns the walker.
        if (velX == 0) {
            dir = -dir;
        }
        setMotionAnimation();
        if (GameScreen.fieldHeight > 0 && posY >= GameScreen.fieldHeight) {
            destroy();
        }
    }

    /** Walks towards targetX (script op 118) and stops there. */
    private void walkToTarget(int dt) {
        int d = signum(targetX - posX);
        velX = d * ENEMY_WALK;
        physics(dt);
        // A change in the sign of the distance means the step went past the target.
        if (velX != 0 && signum(targetX - posX) != d) {
            // went past it: stop on it (a wall on the way stops it where it is)
            fixedX = targetX << 8;
            sync();
            velX = 0;
        }
        // A walker that was blocked or has arrived (velX 0) stops walking to the target.
        walkingToTarget = velX != 0;
        setMotionAnimation();
    }

    /** The player touched this entity. */
    private void touch() {
        switch (kind) {
            case 16:
                destroy();
                ++itemCount;
                hudChanged = true;
                break;
            case 42:
                destroy();
                collectComboPiece();
                break;
            case 6:
                if (hurtTime <= 0 && health > 0) {
                    // on hard an enemy's touch costs two health
                    health -= GameScreen.difficulty == 1 && health > 1 ? 2 : 1;
                    ++hits;
                    // For 1000 ms after this, no further touch costs health.
                    hurtTime = HURT_TIME;
                    player.velY = -JUMP / 2;
                    player.onGround = false;
                    hudChanged = true;
                }
                break;
            case 24:
                if (!reached) {
                    reached = true;
                    boolean known = false;
                    for (int i = 0; i < savedIdCount; i++) {
                        known |= savedIds[i] == id;
                    }
                    // Ids already listed are not added again. The list is capped at the 400 that
                    // savedIds and the save buffer hold.
                    if (!known && savedIdCount < 400) {
                        savedIds[savedIdCount++] = (short) id;
                    }
                    savedLevel = GameScreen.currentLevel;
                    // The checkpoint goes into the save buffer at once.
                    storeState();
                }
                break;
            case 20:
                resultItems = clamp(itemCount);
                resultLives = clamp(lives);
                resultHits = clamp(hits);
                resultDeaths = clamp(deaths);
                finishTime = System.currentTimeMillis();
                GameScreen.playPhase = 3;
                break;
            default:
                break;
        }
    }

    /** A combo piece: shown on the HUD by GameScreen's comboSprites (34 arriving, 32 shown); the third gives a life there. */
    private static void collectComboPiece() {
        // Capped at 3, so each further piece replays the arrival animation on the third slot.
        if (comboPieces < 3) {
            comboPieces++;
        }
        for (int i = 0; i < 3; i++) {
            Cursor c = GameScreen.comboSprites[i];
            if (c == null) {
                c = GameScreen.comboSprites[i] = new Cursor();
                c.setSprite(GameScreen.sprites[12]);
                c.setPosition(COMBO_X + COMBO_STEP * i, COMBO_Y);
            }
            // The newest piece gets animation 34, earlier ones 32, and empty slots -1.
            c.setAnimation(i == comboPieces - 1 ? 34 : i < comboPieces ? 32 : -1, i == comboPieces - 1 ? 0 : -1);
        }
        GameScreen.comboTimer = COMBO_FRAMES;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 999 ? 999 : v;
    }

    /** Runs a region's event when the player goes from outside to inside it. */
    private static void checkRegions() {
        int[] m = GameScreen.regionBounds;
        if (m == null) {
            return;
        }
        int n = m.length / 4;
        // A new region count re-creates the flags and unprimes them. The first check then only
        // records where the player is, so a player who starts inside a region fires nothing.
        if (inRegion == null || inRegion.length != n) {
            inRegion = new boolean[n];
            regionsPrimed = false;
        }
        Settings p = player;
        for (int i = 0; i < n; i++) {
            // A region is four ints: left, top, right and bottom, with right and bottom exclusive.
            boolean in = p.posX < m[4 * i + 2] && m[4 * i] < p.posX + p.width
                    && p.posY < m[4 * i + 3] && m[4 * i + 1] < p.posY + p.height;
            if (in && !inRegion[i] && regionsPrimed) {
                GameScreen.enterRegion(i);
            }
            inRegion[i] = in;
        }
        regionsPrimed = true;
    }

    /** Gravity and tile collision, then position sync. */
    private void physics(int dt) {
        // GRAVITY / 1000 is 230 per ms, so a 50 ms frame adds 11500 to velY.
        velY += GRAVITY / 1000 * dt;
        if (velY > MAX_FALL) {
            velY = MAX_FALL;
        }
        // x moves before y, so a diagonal move into a corner resolves the sideways step first.
        if (move(velX * dt / 1000, false)) {
            velX = 0;
        }
        if (move(velY * dt / 1000, true)) {
            velY = 0;
        }
        // Ground means a solid pixel row one below the box, and it is tested only when not rising.
        onGround = velY >= 0 && solid(fixedX >> 8, (fixedY >> 8) + 1, width, height);
        if (onGround) {
            velY = 0;
        }
        sync();
    }

    /** Moves along one axis in steps of at most 6 px; on a solid tile stops flush with it. */
    private boolean move(int d, boolean vertical) {
        while (d != 0) {
            // 1536 is 6 px in 8.8, half a tile, so a single step cannot pass through a tile.
            int s = d > 1536 ? 1536 : d < -1536 ? -1536 : d;
            int nx = vertical ? fixedX : fixedX + s;
            int ny = vertical ? fixedY + s : fixedY;
            int px = nx >> 8, py = ny >> 8;
            if (solid(px, py, width, height)) {
                if (vertical) {
                    // Stops flush with the tile. Going down, the box's bottom row picks the tile
                    // and the top becomes tile * 12 - height. A 16-pixel box whose bottom reaches
                    // y 40 (tile 3) ends at y 20.
                    fixedY = (s > 0 ? tile(py + height - 1) * TILE - height : (tile(py) + 1) * TILE) << 8;
                } else {
                    fixedX = (s > 0 ? tile(px + width - 1) * TILE - width : (tile(px) + 1) * TILE) << 8;
                }
                return true;
            }
            fixedX = nx;
            fixedY = ny;
            d -= s;
        }
        return false;
    }

    private static int tile(int p) {
        // Rounds down for negative pixels too: tile(-1) and tile(-12) are -1, and tile(-13) is -2.
        return p < 0 ? -1 - (-1 - p) / TILE : p / TILE;
    }

    private static boolean solid(int x, int y, int w, int h) {
        // Samples every 12 px plus the last row and column, so no tile the box covers is skipped.
        // A 24-wide box at x 5 samples 5, 17 and 28.
        for (int j = y; j < y + h + TILE - 1; j += TILE) {
            int yy = j < y + h ? j : y + h - 1;
            for (int i = x; i < x + w + TILE - 1; i += TILE) {
                if (solidAt(i < x + w ? i : x + w - 1, yy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Solid tile of the layer-0 collision map; the field's sides are walls, above and below is open. */
    private static boolean solidAt(int x, int y) {
        if (x < 0 || x >= GameScreen.fieldWidth) {
            return true;
        }
        byte[] m = GameScreen.mapData;
        if (y < 0 || y >= GameScreen.fieldHeight || m == null) {
            return false;
        }
        int i = y / TILE * GameScreen.mapWidth + x / TILE;
        // An index past the end of the map counts as open.
        return i < m.length && m[i] != 0;
    }

    private boolean overlaps(Settings o) {
        return posX < o.posX + o.width && o.posX < posX + width && posY < o.posY + o.height && o.posY < posY + height;
    }

    private void sync() {
        posX = fixedX >> 8;
        posY = fixedY >> 8;
        bounds[0] = posX;
        bounds[1] = posY;
        bounds[2] = posX + width;
        bounds[3] = posY + height;
    }

    private void setMotionAnimation() {
        int a = !onGround ? 2 : velX != 0 ? 1 : 0;
        if (cursor != null && cursor.getAnimation() != a) {
            cursor.setAnimation(a, -1);
        }
    }

    /** Camera follow: the player roughly centred, clamped to the field. */
    private static void follow() {
        if (player == null) {
            return;
        }
        // For example, a 16-wide player at x 500 gives 500 + 8 - 120 = 388.
        int x = player.posX + player.width / 2 - VIEW_W / 2;
        int y = player.posY + player.height / 2 - VIEW_H / 2;
        int mx = GameScreen.fieldWidth - VIEW_W, my = GameScreen.fieldHeight - VIEW_H;
        // Clamped to the far edge before the near one, so a field smaller than the view still gets
        // 0.
        cameraX = x > mx ? mx : x;
        cameraY = y > my ? my : y;
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraY < 0) {
            cameraY = 0;
        }
    }

    static void moveCamera(int x, int y) {
        cameraX = x;
        cameraY = y;
    }

    /** Places every entity sprite on the screen for GameCanvas.drawWorld. */
    static void prepareDraw() {
        for (Settings e = firstEntity; e != null; e = e.next) {
            if (e.cursor != null) {
                // VIEW_Y moves the world below the top HUD band.
                e.cursor.setPosition(e.posX - cameraX, e.posY - cameraY + VIEW_Y);
            }
        }
    }

    // ---------------------------------------------------------------- small static API

    static void resetControls() {
        inputX = 0;
        jumpRequest = false;
    }

    static void cancelSelection() {
        resetControls();
    }

    static void suspend() {
        resetControls();
    }

    static void releaseLevel() {
        resetControls();
    }

    static void clearScore() {
        score = 0;
        penaltyCount = 0;
    }

    static void updateHud() {
        hudChanged = true;
    }

    static void onFadeMidpoint() {
    }

    static void updateAi(Settings e) {
    }

    static boolean isEntityActive(int id) {
        Settings e = find(id, false);
        return e != null && e.active;
    }

    static boolean isBusy() {
        return false;
    }

    static int signum(int v) {
        return v > 0 ? 1 : v < 0 ? -1 : 0;
    }

    // ---------------------------------------------------------------- small instance API

    boolean hasFlag(int bits) {
        return (options & bits) != 0;
    }

    void setFlag(int bits) {
        options |= bits;
    }

    void clearFlag(int bits) {
        options &= ~bits;
    }

    void setFlags(int v) {
        options |= v;
    }

    boolean hasStatus(int bits) {
        return (status & bits) != 0;
    }

    void setStatus(int bits) {
        status |= bits;
    }

    void setState(int s) {
        state = s;
    }

    void setLayer(int v) {
        layer = v;
    }

    void reset() {
        velX = velY = 0;
    }

    void activate() {
        active = true;
    }

    void deactivate() {
        active = false;
    }

    void detach() {
        attachedTo = null;
    }

    void drawOverlay() {
    }

    void setAnimation(int anim, int loops) {
        if (cursor != null) {
            cursor.setAnimation(anim, loops);
        }
    }

    void setAnim(int anim) {
        setAnimation(anim, -1);
    }

    void playAnim(Cursor a, int n) {
        if (a != null) {
            a.setAnimation(a.getAnimation(), n);
        }
    }

    /** Script op 112: puts the actor at x (16.16 fixed point) and y (pixels). */
    void setPos(int x, int y, int c) {
        // 16.16 becomes 8.8 with a shift by 8; y in pixels shifts up by 8.
        fixedX = x >> 8;
        fixedY = y << 8;
        velX = velY = 0;
        walkingToTarget = false;
        sync();
    }

    /** Script op 118: the actor walks to x (16.16 fixed point); its y is where the ground takes it. */
    void moveTo(int x, int y) {
        // Turns the 16.16 fixed value into whole pixels.
        targetX = x >> 16;
        walkingToTarget = true;
    }

    /** trigger(0, 1002, 0) on a checkpoint: it was reached before; the player restarts there. */
    void trigger(int a, int b, int c) {
        if (kind == 24 && b == 1002 && player != null) {
            reached = true;
            // The player stands centred on the checkpoint, with its bottom on the checkpoint's
            // bottom.
            player.fixedX = (posX + width / 2 - player.width / 2) << 8;
            player.fixedY = (posY + height - player.height) << 8;
            player.velX = player.velY = 0;
            player.sync();
            follow();
        }
    }
}
