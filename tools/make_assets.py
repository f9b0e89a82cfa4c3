#!/usr/bin/env python3
"""Writes the placeholder data the engine (MWLib) loads into src/main/assets, in the formats
MWLib / MWLibSprite read (see their class comments): the text table (pack 0), sprites (packs 1, 2,
7, 10, 11, 15), the tables of pack 12 and the sounds (13/N.mp3, 13/N.ogg: short WAV tones).
Art is one solid rectangle per frame, each sprite in its own colours. Run from the project root."""
import colorsys, math, os, re, struct

ROOT = os.path.join('src', 'main', 'assets')
SRC = os.path.join('src', 'main', 'java', 'pelvoria', 'shenzhou')


def put(path, data):
    path = os.path.join(ROOT, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def be(fmt, *v):
    return struct.pack('>' + fmt, *v)


# ---------------------------------------------------------------- sprites
SIZES = [(32, 32), (48, 24), (24, 48), (64, 32), (40, 40), (80, 40), (24, 24), (56, 56)]


def sprite(hue, frames=1000, anims=400, palettes=2, feet=False, sizes=SIZES, colours=None, fixed=None, strip=1, steps=1, big=(),
           counts=None, shift=None, art=None, icons=None):
    """frames solid rectangles (module i % len(sizes)); animation a shows frame a; feet puts the
    origin at the bottom centre (actors), otherwise top-left; fixed: colours of some modules;
    strip, steps: animation 0's and the others' frame counts (frame k of animation a shows frame
    a + k: icons, item grades... are drawn as the k-th frame); big: [(size, frames)] an extra module
    each, that those frames show (dialog frames that text is laid out in; the experience bar); counts: {animation:
    frames} where one has more; shift: {frame: (x, y)} where a frame's module (a word's too) stands off its origin; art: keys with
    their word (words {frame: (word, w, h, look)}, shows {animation: frames}): a frame past the others is added, one among
    them shows the word in its place (a key drawn by its frame number) and the animations that showed it an added copy of
    its shape; icons (w, h): animation 0 shows, for each of its frames drawn by a module of sizes, a copy of that module cut to
    w x h, in its colour."""
    n_base = len(sizes)
    sizes = sizes + [b[0] for b in big]
    n_icon = len(sizes)
    sizes = sizes + ([(min(w, icons[0]), min(h, icons[1])) for w, h in sizes[:n_base]] if icons else [])
    words, shows = art or ({}, {})
    places, image, inks = key_art(words, len(sizes))
    out = be('H', len(sizes) + len(places))
    for i, (w, h) in enumerate(sizes):
        out += be('BBHH', 1, i, w, h)
    out += b''.join(be('BHHHH', 0, *q) for q in places)
    shapes = sorted(f for f in words if f < frames)
    total = max(frames, max(words, default=0) + 1)
    shape = dict((f, total + k) for k, f in enumerate(shapes))
    out += be('H', total + len(shapes) + (n_base if icons else 0))
    for n, f in enumerate(list(range(total)) + shapes):
        m = next((n_base + k for k, b in enumerate(big) if f in b[1]), f % n_base)
        w, h = sizes[m]
        ox, oy = (-(w // 2), -h) if feet else (shift or {}).get(f, (0, 0))
        if n < total and f in words:
            m, (ox, oy) = len(sizes) + sorted(words).index(f), (shift or {}).get(f, (0, 0))
        out += be('BHhhB', 1, m, ox, oy, 0) + be('B', 0)
    icon = total + len(shapes)  # the icons' frames: module n_icon + m shows module m cut
    out += b''.join(be('BHhhB', 1, n_icon + m, 0, 0, 0) + be('B', 0) for m in range(n_base if icons else 0))
    plain = lambda f: f < frames and f not in words and not any(f in b[1] for b in big)
    anims = max(anims, max(shows, default=0) + 1)
    out += be('H', anims)
    for a in range(anims):
        n = strip if a == 0 else (counts or {}).get(a, steps)
        seq = shows.get(a, [icon + (a + k) % frames % n_base if icons and a == 0 and plain((a + k) % frames)
                            else shape.get((a + k) % frames, (a + k) % frames) for k in range(n)])
        out += be('B', len(seq)) + b''.join(be('HBhhB', f, 3, 0, 0, 0) for f in seq)
    out += be('BB', palettes, len(sizes) + len(inks))
    for p in range(palettes):
        for c in range(len(sizes)):
            if fixed and c in fixed:
                argb = fixed[c]
            elif colours:
                argb = colours[p]
            else:
                tone = c - n_icon if icons and c >= n_icon else c
                r, g, b = colorsys.hsv_to_rgb((hue + p * 0.5) % 1.0, 0.75, 0.55 + 0.05 * tone)
                argb = 0xFF000000 | int(r * 255) << 16 | int(g * 255) << 8 | int(b * 255)
            out += be('I', argb)
        out += b''.join(be('I', c) for c in inks)
    out += be('B', 0) + image
    return out


def array1(values):
    return be('BH', 1, len(values)) + b''.join(be('h', v) for v in values)


def array2(rows):
    out = be('BH', 2, len(rows))
    for r in rows:
        out += be('H', len(r)) + b''.join(be('h', v) for v in r)
    return out


def wav(freq, ms=120, rate=8000):
    n = rate * ms // 1000
    data = bytes(int(128 + 60 * math.sin(2 * math.pi * freq * i / rate)) for i in range(n))
    return (b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate, 1, 8)
            + b'data' + struct.pack('<I', n) + data)


# ---------------------------------------------------------------- words on keys drawn as art
# A key the code draws as a frame alone carries its word in that frame: the word is written into the sprite's image (its
# type-0 modules) from a TrueType font the machine has (fc-list), white on the key's ground; LOOKS are the grounds of a
# key at rest, picked or pressed, and shut (a key the code draws in its off frame).
FONT = '/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf'
LOOKS = [0xFF2C5A8C, 0xFFB0781E, 0xFF5A5A5A]
INK = 0xFFFFFFFF


def font(path=FONT):
    """{char: (advance, contours of (x, y, on-curve))} of the printable ASCII characters, and the font's units per em."""
    d = open(path, 'rb').read()
    u16, i16, u32 = (lambda o: struct.unpack('>H', d[o:o + 2])[0]), (lambda o: struct.unpack('>h', d[o:o + 2])[0]), \
        (lambda o: struct.unpack('>I', d[o:o + 4])[0])
    t = {d[12 + 16 * k:16 + 16 * k].decode('latin-1'): u32(20 + 16 * k) for k in range(u16(4))}
    c = t['cmap']
    s = next(c + u32(c + 8 + 8 * k) for k in range(u16(c + 2)) if (u16(c + 4 + 8 * k), u16(c + 6 + 8 * k)) == (3, 1))
    n = u16(s + 6) // 2
    ends, starts, deltas, ranges = [[u16(s + 14 + off + 2 * k) for k in range(n)] for off in (0, 2 * n + 2, 4 * n + 2, 6 * n + 2)]

    def glyph(ch):  # format 4: the segment holding ch, by delta or through its range offset
        k = next(k for k in range(n) if starts[k] <= ch <= ends[k])
        g = u16(s + 14 + 6 * n + 2 + 2 * k + ranges[k] + 2 * (ch - starts[k])) if ranges[k] else ch
        return (g + deltas[k]) & 0xFFFF if g else 0
    loca = (lambda g: u32(t['loca'] + 4 * g)) if i16(t['head'] + 50) else (lambda g: 2 * u16(t['loca'] + 2 * g))

    def outline(g):
        o = t['glyf'] + loca(g)
        if loca(g + 1) == loca(g):
            return []
        if i16(o) < 0:  # a composite: its parts moved by their offsets
            out, o = [], o + 10
            while True:
                flags, part = u16(o), u16(o + 2)
                dx, dy = (i16(o + 4), i16(o + 6)) if flags & 1 else struct.unpack('>bb', d[o + 4:o + 6])
                o += (8 if flags & 1 else 6) + (2 if flags & 8 else 4 if flags & 0x40 else 8 if flags & 0x80 else 0)
                out += [[(x + dx, y + dy, on) for x, y, on in cc] for cc in outline(part)]
                if not flags & 0x20:
                    return out
        last = [u16(o + 10 + 2 * k) for k in range(i16(o))]
        p = o + 10 + 2 * len(last)
        p += 2 + u16(p)
        fl = []
        while len(fl) < last[-1] + 1:
            fl += [d[p]] * (1 + (d[p + 1] if d[p] & 8 else 0))
            p += 2 if d[p] & 8 else 1
        xy = []
        for short, same in ((2, 16), (4, 32)):
            v, vs = 0, []
            for f in fl:
                if f & short:
                    v, p = v + (d[p] if f & same else -d[p]), p + 1
                elif not f & same:
                    v, p = v + i16(p), p + 2
                vs.append(v)
            xy.append(vs)
        pts = [(xy[0][k], xy[1][k], fl[k] & 1) for k in range(len(fl))]
        return [pts[(last[k - 1] + 1 if k else 0):last[k] + 1] for k in range(len(last))]
    metrics = u16(t['hhea'] + 34)
    return {chr(ch): (u16(t['hmtx'] + 4 * min(glyph(ch), metrics - 1)), outline(glyph(ch))) for ch in range(32, 127)}, \
        u16(t['head'] + 18)


def segments(contour):
    """The contour's lines, each quadratic curve in four (an off-curve point between two others implies an on-curve one)."""
    pts = []
    for k, a in enumerate(contour):
        b = contour[(k + 1) % len(contour)]
        pts += [a] + ([((a[0] + b[0]) / 2, (a[1] + b[1]) / 2, 1)] if not a[2] and not b[2] else [])
    s = next(k for k, q in enumerate(pts) if q[2])
    pts = pts[s:] + pts[:s] + [pts[s]]
    out, k = [], 0
    while k < len(pts) - 1:
        a, c = pts[k], pts[k + 1]
        if c[2]:
            out.append((a[:2], c[:2]))
            k += 1
            continue
        b, prev = pts[k + 2], a[:2]
        for j in range(1, 5):
            u = j / 4
            q = tuple((1 - u) ** 2 * a[i] + 2 * (1 - u) * u * c[i] + u * u * b[i] for i in (0, 1))
            out.append((prev, q))
            prev = q
        k += 2
    return out


GLYPHS = None


def label(word, w, h):
    """The word centred in a w x h box, as each pixel's ink 0-3 (4 x 4 samples a pixel); a word too wide for the box is
    set smaller, down to 9 px, or on two lines at its space."""
    global GLYPHS
    GLYPHS = GLYPHS or font()
    glyphs, em = GLYPHS
    width = lambda s, px: sum(glyphs[ch][0] for ch in s) * px / em
    for px in range(min(15, h * 2 // 5), 8, -1):
        lines = [word] if width(word, px) <= w - 6 or ' ' not in word else word.split(' ', 1)
        if max(width(s, px) for s in lines) <= w - 6 and len(lines) * px * 1.2 <= h:
            break
    cover = [[0.0] * w for _ in range(h)]
    for n, line in enumerate(lines):
        x = (w - width(line, px)) / 2
        base = (h - len(lines) * px * 1.2) / 2 + (n + 0.95) * px * 1.2 - 0.25 * px
        segs = []
        for ch in line:
            for cc in glyphs[ch][1]:
                segs += [((x + a[0] * px / em, base - a[1] * px / em), (x + b[0] * px / em, base - b[1] * px / em))
                         for a, b in segments(cc)]
            x += glyphs[ch][0] * px / em
        for sy in range(h * 4):
            y = (sy + 0.5) / 4
            cross = sorted((a[0] + (y - a[1]) * (b[0] - a[0]) / (b[1] - a[1]), 1 if b[1] > a[1] else -1)
                           for a, b in segs if min(a[1], b[1]) <= y < max(a[1], b[1]))
            wind = 0
            for (xa, dw), (xb, _) in zip(cross, cross[1:] + [(0, 0)]):
                wind += dw
                if wind:
                    for col in range(max(int(xa), 0), min(int(math.ceil(xb)), w)):
                        cover[sy // 4][col] += (min(xb, col + 1) - max(xa, col)) / 4
    return [[min(3, int(v * 3 + 0.5)) for v in row] for row in cover]


def key_art(words, base):
    """The sprite parts of words {frame: (word, w, h, look)}: the image modules (x, y, w, h), the image (u16 width, height,
    its colour indexes: base + look * 4 + ink) and the palette's added colours (for each look its ground, two blends, ink)."""
    rows, places, x, y, tall = [], [], 0, 0, 0
    for f in sorted(words):
        word, w, h, look = words[f]
        if x + w > 1024:
            x, y, tall = 0, y + tall, 0
        places.append((x, y, w, h))
        rows.append((x, y, w, [[base + look * 4 + v for v in r] for r in label(word, w, h)]))
        x, tall = x + w, max(tall, h)
    iw, ih = max([p[0] + p[2] for p in places] + [0]), y + tall
    image = bytearray([base] * (iw * ih))
    for x, y, w, art in rows:
        for j, r in enumerate(art):
            image[(y + j) * iw + x:(y + j) * iw + x + w] = bytes(r)
    mix = lambda a, b, k: 0xFF000000 | sum(((a >> s & 255) * (3 - k) + (b >> s & 255) * k) // 3 << s for s in (0, 8, 16))
    return places, be('HH', iw, ih) + bytes(image), [mix(g, INK, k) for g in LOOKS for k in range(4)] if words else []


# ---------------------------------------------------------------- text table
def text_table(extra=None):
    """Line i is string id i: for each id the code reads, the words of the method that shows it: ids named by number
    (getString(N), either side of a ?:, a char, a button's textId = N, drawGuideFrame's last argument), the ids of an
    int array read as getString(array[...]), and for getString(x + N) the ids from N up to the next one named (at most
    16: careers, camps, the role sheet's rows...); then extra: {id: word}, the buttons' words (ui_data)."""
    labels, computed, arrays, read = {}, {}, {}, []
    call = re.compile(r'(?:getString|Text_GetString|getText)\(')
    named = re.compile(r'(?:\.textId\s*=\s*|drawGuideFrame\([^;]*,\s*)(0x[0-9a-fA-F]+|\d+)\s*[);]')
    method = re.compile(r'^\s*(?:(?:public|private|protected|static|final|synchronized)\s+)+[\w<>\[\], ]+\s+(\w+)\s*\(')
    number = r"0x[0-9a-fA-F]+|\d+|'\\u[0-9a-fA-F]{4}'"
    value = lambda v: int(v[3:-1], 16) if v.startswith("'") else int(v, 0)
    for name in sorted(os.listdir(SRC)):
        if not name.endswith('.java') or re.search(r'\.\d+\.java$', name):
            continue
        current = name[:-5]
        text = open(os.path.join(SRC, name), encoding='utf-8', errors='replace').read()
        for a, body in re.findall(r'(\w+)\s*=\s*(?:new\s+\w+\[\]\s*)?\{([^{};]*)\}', re.sub(r'//.*|/\*.*?\*/', '', text)):
            arrays.setdefault(a, []).extend(value(v.strip()) for v in body.split(',') if re.fullmatch(number, v.strip()))
        for line in text.split('\n'):
            m = method.match(line)
            if m:
                current = m.group(1)
            for m in named.finditer(line):
                labels.setdefault(value(m.group(1)), current)
            for m in call.finditer(line):
                arg, depth = '', 1
                for ch in line[m.end():]:
                    depth += {'(': 1, ')': -1}.get(ch, 0)
                    if depth == 0:
                        break
                    arg += ch
                arg = arg.strip()
                if re.fullmatch(number, arg):
                    labels.setdefault(value(arg), current)
                elif '?' in arg:  # each id named on a side of the ?:
                    for v in re.findall(r'[?:]\s*(' + number + r')\b', arg):
                        labels.setdefault(value(v), current)
                elif re.fullmatch(r'\w+\s*\[.*\]', arg):  # an id array
                    read.append((re.match(r'\w+', arg).group(0), current))
                else:  # x + N (- M): N - M on, x's part dropped (its indexes and calls)
                    flat = re.sub(r'\[[^\]]*\]', '', arg)
                    while re.search(r'\([^()]*\)', flat):
                        flat = re.sub(r'\([^()]*\)', '', flat)
                    terms = re.findall(r'(?:^|([+-]))\s*(\d+)\s*(?=[+-]|$)', flat)
                    if terms and re.search(r'[A-Za-z_]', flat):
                        computed.setdefault(sum(-int(v) if s == '-' else int(v) for s, v in terms), current)
    for a, where in read:  # drawn in a slot or a tab: the method's last word (a line's width in a slot)
        for i in arrays.get(a, ()):
            labels.setdefault(i, re.findall(r'[A-Z]?[a-z0-9]+', where)[-1])
    for base, where in sorted(computed.items()):
        stop = min([i for i in list(labels) + list(computed) if i > base] + [base + 16])
        for i in range(base, stop):
            labels.setdefault(i, where)
    words = lambda s: re.sub(r'(?<=[a-z0-9])(?=[A-Z])', ' ', s).lower()
    lines = {i: words(labels[i]) + ' ' + str(i) for i in labels if i >= 0}
    lines.update({i: cut(lines[i], CUT[i]) for i in CUT if i in lines})
    lines.update(extra or {})
    return '\n'.join(lines.get(i, '') for i in range(max(lines, default=0) + 1)) + '\n'


# Texts the code draws where they have little room, cut to it: {id: the room in pixels (the label loses its first words
# until it fits, at about 7.5 px a letter) or the word itself}. The bag's stat labels (55 px left of their values:
# cGameRole.paintRolePanel), the store list's price labels (wrapped at 170 px with the icon and price after:
# cGame.buildStoreItemList, onItemListLoaded), the rank page's two headers (centred 120 px apart, each kind's:
# cGameGoods.paintGoodsRows), the world map's headers (centred 120 px apart, the last under its keys' column:
# cMap.initPetState), the feedback kinds (25 px right of their boxes, 60 px apart: cGameUI.drawLoginButtons), the
# countdown panel's level (cGameRole.paintCountdownPanel); the units of a time (minutes, seconds: cTranscript's rows,
# cGameNotice.formatWaitText; 1027 the minutes of cGameUtils.formatTime's mode 1 and cGameRole.drawRemainingTime) and
# of money (gold, silver: cGameGoods.formatMoney, the trading post's rows); the lines page's word before each line's
# number (cMap.initPetState); the empty worn slots' labels (cGameRole.emptySlotLabels) and the pet's empty gear slots'
# two lines (cGameRole.drawItemSlot, the slot's words), in their 44 px slots; the workshop detail's labels
# (cGameRole.paintTreeDetail: their values 120 px right); the quest log's header at its left edge (centred 60 px in) and
# its rows' key words (centred 36 px in from their key, clipped 40 px further: cGameNotice.paintRowList)
CUT = dict([(i, 50) for i in (109, 1456, 1404, 1645)] + [(i, 100) for i in (1992, 1995)]
           + [(i, 110) for i in (477, 830, 855, 1305, 247, 106, 1126, 1306, 667, 1307, 1308, 1323)]
           + [(71, 120), (660, 120), (259, 120), (1859, 'Line'), (292, 44), (2366, 44)] + [(i, 34) for i in (2002, 2003, 2004)]
           + [(84, 150), (1545, 150), (1767, 'min'), (1027, 'min'), (1028, 'sec'), (353, 'gold'), (354, 'silver')]
           + [(i, 44) for i in range(1618, 1630)] + [(2452, 'Empty'), (2453, 'slot')]
           + [(i, 110) for i in (1553, 1552, 1033, 29, 2347)] + [(51, 70), (2329, 70)])
# The dice board's tier names (cGameNotice.paintStars: centred 138 px apart from x 153, the last at 705, left of
# the board's keys' column at 752)
CUT.update((i, 100) for i in range(1881, 1886))
# The store's countdown (cGame.drawLeftGoods: 2372, then cGame.formatCountdown's hours 1993, minutes 1994 and
# seconds 2238, centred at x 150 over its 248 px column), which ran off the screen's left edge
CUT.update({2372: 'Left:', 1993: 'h', 1994: 'min', 2238: 'sec'})


def cut(line, room):
    if isinstance(room, str):
        return room
    words = line.split(' ')
    while len(words) > 1 and len(' '.join(words)) * 7.5 > room:
        words.pop(0)
    return ' '.join(words)


# ---------------------------------------------------------------- UI panels (pack 12 entry 9)
CLASSES = {'cUILable': 0, 'cUIButton': 1, 'cUICheckBox': 2, 'cUICombo': 3, 'cUIText': 4, 'cUIList': 5,
           'cUIData': 6, 'cUITree': 7}
# UI sprite id 1 (the one row of the sprite table: id, getSprite kind, index) is cGame.sprites[0]:
# its frame 8 is a full-screen module (login panel backgrounds), animation 9 a 160x48 one (the
# start-up panels' buttons), animation 4 a 40x40 one (other buttons).
UI_SPRITE, UI_BACK, UI_BUTTON, UI_SMALL = 1, 8, 9, 4
# frame 990 of it (a full-screen module 540 px in, cut by the screen's edge) is the ground of the pages drawn over the map whose keys stand in the
# HUD's columns (SIDE_PAGES below): the HUD beneath them (x 552 on) is hidden, what the page draws after it shows
UI_SIDE = 990
# (each draws its container before its rows, grids and figures: the world map's list and keys 74, cMap.initPetState; the
# shop's side column 50, cGameGoods.drawStatsPanel; the settings 59, cGameSystem.handleSettingsScreen; the pet page's tabs
# 114, under its keys (115, drawn key by key) and list, cGameRole; its feed page 116; the mount page 90, cGameVehicle)
SIDE_PAGES = (74, 50, 59, 114, 116, 90)
# frame 991, the same module at the origin, the ground of the pages in PAGE_GROUNDS, each a container the page draws (with
# its back) before its own texts, grids and figures, over the map: the bag's (12, whose worn slots the bag's state 21 draws
# first), the role view's (60, cGameRole.paintRoleView, over the rank lists and the other pages that ask for a role's gear),
# the role sheet's (8), the forge's (61, before its works' 62), the dungeon's pages (63, cTranscript), compose (64), the dice
# board (68), the lucky grille (69), the world map's regions (75), mail (80), the daily goals (84), the pelt exchange (85),
# the level gifts (87), the collections (88), the VIP page (92), storage (105) and the two-column dialog's (106, cGameUI's
# dialog type 14: its columns' texts to x 728); the announcement and help page's (82, cGameUI.paintTextList, before its text)
UI_PAGE = 991
SLATE = 0xFF7A8A9A  # the colour of the side pages' and the pages' grounds (cGameSocial.PAGE_GROUND the same)
PAGE_GROUNDS = (12, 60, 8, 61, 63, 64, 68, 69, 75, 80, 82, 84, 85, 87, 88, 92, 105, 106)
# The pet page's beast tab (114 container 2, cGameRole.updateRoleView), whose list, beast and stats run from x 20:
# the pages' ground over the whole screen, its container drawn first (cGameUI.updateUiAt) as the side pages' is
PAGE_TABS = ((114, 2),)
# the pages drawn key by key (IMAGED) stand on that ground as a label the page draws first, over the whole screen: the quest
# log's 0 and 1 (cGameUI.paintLayers, one of them shown: its tabs from 2), the store's -1 (refreshMenuButtons) and the
# titles page's -1 (paintAll: its kinds from index 3), the dungeon list's -1 (refreshCopyButtons, before its list)
GROUND_LABELS = ((107, 0, 0), (107, 0, 1), (78, 0, -1), (86, 0, -1), (94, 0, -1))
# frame 992, a 420 x 330 module 380 px in, the number dialogs' (52, 53, cGameUI's dialog type 6: their keys in the right
# column and the number wheel, its digits' columns from 410 or 475 and 158-296 down), over the page they ask for
UI_DIALOG = 992
UI_SIZES = SIZES + [(800, 480), (160, 48)]
SIDE = {4: (552, 414), 5: (602, 414), 6: (602, 370), 8: (552, 370), 9: (602, 326)}
# The NPC shop page (UI 31, active while cGameGoods.handleShopState draws and reads it by component id
# alone): the shop's 2x5 grid of 64 px cells at 31, the bag's 5x4 at 17, the money labels 12-16 below.
SHOP = {31: (40, 70), 17: (400, 70), 12: (40, 400), 13: (200, 400), 14: (280, 400), 15: (360, 400), 16: (440, 400)}
# The manor overlay (UI 35; cGameRole.updateTasks reads each as a region box by cGameRole.slotLayout): the
# field's nine plots (slots 0-8 are components 8, 10, 15, 11, 12, 16, 13, 14, 17) in a 3x3 block, then the
# spin game 4, the pond 6 and the workshops 7, 1, 2, 9; the bag page its goods panel opens (UI 39) has its
# grid (1) at the left.
MANOR = dict(zip((8, 10, 15, 11, 12, 16, 13, 14, 17, 4, 6, 7, 1, 2, 9),
                 [(40 + k % 3 * 90, 60 + k // 3 * 90) for k in range(9)] + [(330 + k % 2 * 90, 60 + k // 2 * 90) for k in range(6)]))
# The feedback form (UI 81, cGameUI.handleDialogInput by key code: the kinds 1-3, the text 4, close 5,
# send 6; labels 7, 8: places of its two lines, cGameUI.drawLoginButtons, one under the other) and the help page
# (UI 82, cGameUI.updateTextScroll: the text 1, its tabs 2 and 3,
# close 4) and the online gift's bag (UI 79, cGame.updateBag: its text 0, the prizes 1-3, take 6, close 7), on the
# middle of the map, clear of the HUD's columns.
PAGES = {81: {7: (250, 40), 8: (250, 65), 1: (250, 100), 2: (310, 100), 3: (370, 100), 4: (250, 160), 5: (250, 300),
              6: (370, 300)}, 82: {2: (251, 40), 3: (311, 40), 4: (560, 40), 1: (251, 89)},
         79: {0: (240, 30), 1: (250, 100), 2: (330, 100), 3: (410, 100), 6: (250, 300), 7: (330, 300)}}
# The team popup (UI 55, cGame.initSocialList: four member rows of 300 x 45 from (233, 170); handleSocialSelect's
# keys 1 close, 8 hand over the lead, 9 leave or put out) has its keys above the rows, clear of the HUD's columns and of
# the notices (cGame.drawNotices: centred lines from y 275 to 375).
TEAM = {1: (233, 116), 8: (333, 116), 9: (433, 116)}
# The workshop's recipe detail (UI 54, cGameRole.paintTreeDetail: the name 1, the icon 5, the description panel 4, which
# clips and drags what the recipe takes and makes; handleRoleTreeInput's keys make 2 and describe 3) on the right of the
# recipe tree (UI 49's 3), inside its box: a tap reaches those keys only after the tree has taken it.
WORKSHOP = {1: (420, 84, 270, 30), 5: (420, 118, 64, 64), 4: (420, 190, 270, 180), 2: (500, 376, 44, 44), 3: (560, 376, 44, 44)}
# The player trade panel (UI 30, cGameGoods.updateTradePanel by key code; updateButtons draws the first six by
# index: the bag's tabs 1-4, lock the offer 5, confirm 6), then tidy 7 and leave 8: a row above the bag (at 461, 65)
# and one below it.
TRADE = {k: (461 + (k - 1) % 4 * 80, 15 if k < 5 else 335) for k in range(1, 9)}
# The storage page (UI 105, cGameGoods.updateStoragePanel by key code): the storage's 5x4 grid (at label 8) left and
# the bag's (9) right, each with its tabs above (2-4, 5-7); below them close 1, use 10, tidy the bag 11, 12 (568) and
# tidy the storage 14.
STORAGE = {8: (40, 70), 9: (400, 70), 2: (40, 15), 3: (90, 15), 4: (140, 15), 5: (400, 15), 6: (450, 15), 7: (500, 15),
           1: (40, 400), 10: (400, 400), 11: (450, 400), 12: (140, 400), 14: (90, 400)}
# The compose page (UI 64, cGameGoods.paintGoodsPanel and handleSelection by key code): the material slots 0-3 and the
# product 11 at the left, its name 21, the bars 22 below them, the amount 15, cost 7 and money 12/13 (drawn 110 and 100
# left of them), the keys compose 8, clear 9, close 10, 11 and 14 in a row at the bottom; the gem grid at (480, 55)
# (paintGridAt) with the kind tabs 16-20 above it.
COMPOSE = dict([(k, (40 + k * 70, 60)) for k in range(4)] + [(11, (340, 60)), (21, (340, 130)), (22, (40, 170)),
               (15, (40, 300)), (7, (120, 300)), (12, (330, 300)), (13, (430, 300))]
               + [(k, (40 + n * 60, 400)) for n, k in enumerate((8, 9, 10, 11, 14))] + [(k, (480 + (k - 16) * 60, 5)) for k in range(16, 21)])
# The start-up panels, as cGameLogin's class comment lists them: panel: {id: (class, x, y, w, h)}.
B, L, C, D = 'cUIButton', 'cUILable', 'cUICheckBox', 'cUIData'
LOGIN = {
    5: {2: (D, 200, 60, 400, 320), 1: (B, 320, 400, 160, 48)},
    0: {1: (B, 320, 60, 160, 48), 7: (L, 320, 130, 300, 30), 8: (L, 320, 170, 300, 30), 13: (C, 320, 220, 160, 48),
        2: (B, 120, 380, 160, 48), 3: (B, 320, 380, 160, 48), 4: (B, 520, 380, 160, 48), 5: (B, 120, 300, 160, 48),
        6: (B, 520, 300, 160, 48)},
    6: {7: (L, 320, 130, 300, 30), 8: (L, 320, 170, 300, 30), 9: (B, 200, 380, 160, 48), 10: (B, 440, 380, 160, 48)},
    4: {1: (B, 320, 60, 160, 48), 7: (L, 320, 130, 300, 30), 8: (L, 320, 170, 300, 30), 2: (B, 200, 380, 160, 48),
        3: (B, 440, 380, 160, 48)},
    1: {2: (D, 200, 20, 400, 360), 4: (B, 120, 400, 160, 48), 1: (B, 320, 400, 160, 48), 3: (B, 520, 400, 160, 48)},
    2: {2: (D, 100, 20, 400, 320), 5: (D, 520, 20, 260, 300), 4: (C, 560, 340, 160, 40), 6: (B, 120, 400, 160, 48),
        1: (B, 320, 400, 160, 48), 3: (B, 520, 400, 160, 48)},
    3: {1: (B, 320, 40, 160, 48), 7: (L, 320, 100, 300, 30), 4: (B, 100, 180, 160, 48), 5: (B, 100, 260, 160, 48),
        6: (D, 500, 120, 200, 240), 2: (B, 200, 400, 160, 48), 3: (B, 440, 400, 160, 48)},
}

# Buttons the code reaches by their key code or index alone: the world map's (cMap.handleTabInput
# keys 1-8; updateTabButtons draws the tabs 4, 6, 7 as components 3-5), in its list and lines pages;
# the bag's keys 0 and 1 (cGameRole.handleMenuInput); the HUD's task list key 13 and store key 16 (cGame.handleSoftKey); the
# number dialog's text, OK, cancel and frame (52/53, cGameUI.updateDialogFrame); the store overlay (78,
# cGameUI.refreshMenuButtons by index: a label -1, the tabs 0-5, close 6 and recharge 7); the settings
# page's keys (cGameSystem.handleSettingsScreen: 1 back, 2 switch role, 3 log out, 5 save); the NPC
# shop's keys 4 (502) and 5 (close: cGameGoods.updateTabs); the mail page's (80, cGameNotice.handleRewardScreen:
# 1-5 show a mail's contents, 6 back to the map); the level rewards' key 0 (back to the map: cGameNotice.updateRewardPage).
PANEL_KEYS = {(59, 0): (1, 2, 3, 5), (50, 0): (4, 5), (74, 0): (1, 2, 3, 4, 6, 7, 8), (74, 1): (1, 2, 3, 4, 6, 7, 8),
              (13, 0): (0, 1), (31, 0): tuple(SHOP), (10, 0): (13, 16), (52, 0): (1, 2, 3, 4), (53, 0): (1, 2, 3, 4),
              (78, 0): tuple(range(-1, 8)), (35, 0): tuple(MANOR), (36, 0): (1, 3), (39, 0): (1, 2, 3, 4, 5),
              (30, 0): tuple(TRADE), (40, 0): (3, 8), (49, 0): (2,), (54, 0): (2, 3), (80, 0): (1, 2, 3, 4, 5, 6),
              (81, 0): (5, 6), (82, 0): (4,), (87, 0): (0,), (105, 0): tuple(STORAGE), (79, 0): tuple(PAGES[79])}
# the dungeon results page's buttons 1-2, rank 3, rows 4-6, bonuses 7-12 and score 13 (cTranscript.drawRewards)
PANEL_KEYS[(63, 3)] = tuple(range(1, 14))
# the forge's socket keys 3-5 (cGameGoods.drawItemSlots draws socket i in component i + 3; handleGoodsInput's keys from 3)
PANEL_KEYS[(62, 0)] = (3, 4, 5)
# The forge's works (62) where the code paints on them. The picked item's key (the gems tab's 0, the boost tab's 1;
# cGameGoods.drawGoodsDetail draws the item's grade mark at its corner, its flag 45 px in and its icon 32 px right of and
# below the corner) a strip at the top (KEY_ART), the icon hanging under it; the gems tab's sockets 3-10 (drawItemSlots:
# socket i drawn 32 px right of and below key i + 3, 56 px wide) a row of strips 58 px apart under the gem grid (365, 56:
# four rows of 65 px), each socket under the keys' words; the boost tab's places, labels: the material lists 10 and 11
# (both in 10's 328 x 175 box, rows of 37 px, which a drag scrolls), the cost 7 (drawn 3 px under it) and the gold's two
# parts 8 and 9 on the cost's line, right of the bag's column and of the item's tip (67, 90, 283 wide)
FORGE = dict([((0, 0), (100, 4, 200, 30)), ((3, 1), (100, 4, 200, 30))]
             + [((0, i), (330 + (i - 3) * 58, 304, 44, 30)) for i in range(3, 11)]
             + [((3, 10), (400, 60, 160, 30)), ((3, 11), (570, 60, 150, 30)), ((3, 7), (400, 250, 60, 20)),
                ((3, 8), (520, 273, 40, 20)), ((3, 9), (580, 273, 40, 20))])
PANEL_KEYS[(64, 0)] = tuple(COMPOSE)
# the role sheet's tabs 1-4 (cGameRole.handleTabInput: its pages, 2500 the VIP page, 1107 the rows); the rows' page
# (UI 8 container 2, cGameRole.drawStatList): the list's frame 0 (its view inset 40, 20, -50, -75) and the columns 2, 3
ROWS = {0: (100, 40, 500, 380), 2: (250, 40, 44, 44), 3: (400, 40, 44, 44)}
PANEL_KEYS[(9, 0)] = (1, 2, 3, 4)
# the VIP page's packs (UI 92 container 1, cGameRole.handleDetailInput): back 2, 3 (2504), detail 4, take 5, the packs 6-9
PANEL_KEYS[(92, 1)] = tuple(range(2, 10))
# the dungeon list's close 4, sign-up 5 and kind filter 7 (UI 94, cGameCopy.handleTopInput)
PANEL_KEYS[(94, 0)] = (4, 5, 7)
# the order of a container's components where the code reads them by index (otherwise by id): the dungeon list's ground
# first, then its tabs 1-3, which cGameUI.refreshCopyButtons skips by index (1-3) from protocol 9 on, as cGameCopy makes
# them inactive by id; the tabs a row above the list (cGameCopy.paintList, from 92 down), the other keys in the column
ORDER = {(94, 0): (-1, 1, 2, 3, 4, 5, 6, 7, 10)}
# The workshop detail's description panel (54's 4, a place: paintTreeDetail writes its lines there in the code's
# dark brown) is a label on the pages' slate (frame 991, from the panel's corner on), over the manor's near-black ground,
# the container's first component, so the make and describe keys stand on it
ORDER[(54, 0)] = (4, 1, 5, 2, 3)
# The store's (78) tabs 0-5, close 6 and pay 7 in its bottom row (y 430) round the gold's and the ingots' counts
# (cGame.drawGoodsPanels: right-aligned at x 292 and 504, from y 423): Tab 1-4 left of 234, Tab 5 and 6 between, the
# close and pay right of the ingots
MALL_TABS = {0: 40, 1: 90, 2: 140, 3: 190, 4: 300, 5: 350, 6: 520, 7: 570}
# The activities' keys (67: the tabs 0-3, close 4, the picked entry's go 5 and walk 6) in a row above the entries
# (cGameNotice: the list clipped from y 110, x 22-532), clear of the entry's description (paintDetailPanel: x 548-783,
# from y 67), which they stood under in the keys' column
PAGES[67] = {0: (22, 40), 1: (72, 40), 2: (122, 40), 3: (172, 40), 5: (272, 40), 6: (322, 40), 4: (482, 40)}
PAGES[94] = {1: (20, 40), 2: (70, 40), 3: (120, 40), 4: (752, 50), 5: (752, 102), 6: (752, 154), 7: (752, 206), 10: (752, 258)}
# the world map's region page (cMap.initETState): back 2, and the keys of the six regions
PANEL_KEYS[(75, 0)] = (2, 4, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 27, 28, 29, 31, 32, 33, 34)
# keys the pages' switches read by key code alone, closes first (without them those pages had no way out): the
# quest log's close 4 (UI 107, cGameNotice.handleQuestInput), the daily goals' close 0 and store 1 (84), the pelt
# exchange's close 0, amount 2 and pages 4-7 (85), the collections' close 0 (88), the dice board's close 2 (68), the
# lucky grille's close 5 (69), the mount page's close 0, trainings 10, 11 and detail 12, and its detail's back 0 and
# advance 12 (90, cGameVehicle), the activities' tabs 0, 1, 3 (67), the team popup's close 1 (55), the pet page's bag
# panels' closes (19 container 1, 117), its feed page's feed 4, close 23 and attributes 25-30 (116), its beast tab's
# ways back 2, 3 (114 container 2), the role sheet's score lists 60 (8), the titles page's kinds 3-9 and back 12
# (86), the pet page's keys 8 and 9 that let the pet go (115; at the top, clear of its tabs' slots in the columns),
# the skills page's quick slots 3, 4 and next page 6 (42), the dungeon pages' closes 4, 11 and enter 13 (63), and
# the bag's pages 16, 17, 20 beside 18 (11, cGameGoods.update)
PANEL_KEYS.update({(107, 0): (4,), (84, 0): (0, 1), (85, 0): (0, 2, 4, 5, 6, 7), (88, 0): (0,), (68, 0): (2,),
                   (69, 0): (5,), (90, 0): (0, 10, 11, 12), (90, 1): (0, 12), (67, 0): (0, 1, 3), (55, 0): (1,),
                   (55, 1): (1,), (19, 1): (1,), (117, 0): (1,), (116, 0): (4, 23, 25, 26, 27, 28, 29, 30),
                   (114, 2): (2, 3), (8, 0): (60,), (86, 0): (3, 4, 5, 6, 7, 8, 9, 12), (115, 0): (8, 9),
                   (42, 0): (3, 4, 6), (63, 0): (4,), (63, 2): (11, 13), (11, 0): (16, 17, 20)})
# the manor's countdown panel (UI 40, cGameRole.paintCountdownPanel by focus id: the work's name 1, its bar 4, level 5 and
# time left 6; updateCountdownPanel's keys 3 and 8; a release outside its container closes it) in the screen's middle
COUNTDOWN = {1: (220, 140, 200, 30), 5: (440, 140, 140, 30), 4: (220, 190, 360, 30), 6: (220, 240, 200, 30),
             3: (300, 300, 44, 44), 8: (420, 300, 44, 44)}
PAGES[115] = {8: (600, 4), 9: (650, 4)}
PAGES[49] = {1: (100, 14)}  # the workshop's title (cGameRole.refreshMenuTitle), above its recipe tree, in its left half
# the pet pages' labels (cGameRole.refreshPetDetails, updatePetPanel, paintPetAttributes, paintPetDetail) left of the pet
# list (500-688) and of the keys' columns, each as wide as what it shows: the pet drawn at the bottom middle of 115's 11
# and 116's 2, the name and the rows of 115 and of the feed page (116's 11-16) right of it, 115's 22 the pips 20 px left
# of it, the stats (114's 2-7 and 116's 5-10) with their bars 5 px right of them, 114's bonus lines 8-13 right of the
# bars, the gear tab's sums (114 container 1: 4, 6, 7) and its slots 8-13 in a row below them (cGameRole.updateSlotButtons
# draws each slot at its key's middle), clear of the page's keys (115) in the columns
PETS = dict([((115, 0, 11), (40, 50, 120, 150)), ((115, 0, 19), (170, 50, 44, 44)), ((115, 0, 22), (60, 206, 100, 20)),
             ((116, 0, 2), (40, 50, 120, 150))]
            + [((115, 0, i), (220, 50 + k * 26, 260, 26)) for k, i in enumerate((12, 21, 13, 16, 23, 24))]
            + [((116, 0, i), (220, 50 + k * 26, 260, 26)) for k, i in enumerate(range(11, 17))]
            + [((114, 0, i), (40, 250 + (i - 2) * 28, 60, 24)) for i in range(2, 8)]
            + [((116, 0, i), (40, 250 + (i - 5) * 28, 60, 24)) for i in range(5, 11)]
            + [((114, 0, i), (330, 250 + (i - 8) * 28, 160, 24)) for i in range(8, 14)]
            + [((114, 1, i), (40, 250 + k * 28, 200, 24)) for k, i in enumerate((4, 6, 7))]
            + [((114, 1, i), (40 + (i - 8) * 70, 370, 44, 44)) for i in range(8, 14)])
# the feed page's bag grid (116's label 20: cGameRole.paintPetDetail draws it 10, 12 px in, 3 columns of 65 px, 5 once
# a pick has closed its tip, 4 rows) right of the stats' bars and of the item tip (67-350), under the rows, left of the keys
PETS[(116, 0, 20)] = (350, 196, 44, 44)
# the trading post's own listings (UI 41 container 1, cGameSocial.updateOwnListings): back 1, withdraw 2 and list 3 under
# the rows, the bag's grid (6, a place: taps go to the grid) right of them
OWN = {1: (80, 410), 2: (140, 410), 3: (200, 410), 6: (400, 70)}
PANEL_KEYS[(41, 1)] = (1, 2, 3)
# the bag's keys 0 (use the picked item) and 1 (read the bag again) under its grid; its worn slots (12) in two columns
# at the left, inside the item's tip (cGameGoods.layoutItemPanel at 67, 90, 283 x 320): a slot takes the press, and the
# release outside the tip closes it (cGameGoods.handleTouch)
PAGES[13] = {0: (460, 340), 1: (520, 340)}
WORN = PAGES[12] = {i: (80 if i <= 6 else 220, 100 + (i - 1) % 6 * 52) for i in range(1, 13)}
# the role view (UI 60, cGameRole.paintRoleView: another role's record, 1102): its level at 19 and its worn slots, the grid's
# components 2-13 (ids 101-112; drawGoodsSlot draws an item 32 px into its slot), in two columns of six right of the
# role's figure and numbers (drawStatsPanel)
PAGES[60] = dict([(19, (300, 40))] + [(101 + k, (420 + k // 6 * 70, 60 + k % 6 * 66)) for k in range(12)])
# the dungeon's pages (UI 63, cTranscript, by index + an offset): the reward cards 6-10 of page 1 in a row
# (drawGoodsCard, getTouchedIndex), the stages of page 2 in three columns, each with its two labels (i + 2 the
# stage, i + 14, i + 23 its score: drawSlot, pickSlot), and the counts of page 4 (i + 2, drawStats); the pages' keys
# below their scrolled areas (the pages' bounds take the drags there): page 1's 3-5, page 2's 11 and 13, page 3's 1
# and 2, page 4's 11
TRANSCRIPT_KEYS = {1: (3, 4, 5), 2: (11, 13), 3: (1, 2), 4: (11,)}
# the results page (3, cTranscript.drawRewards: rows 4-6 and the score 13 write their values 100 and 250 px right of
# them, the bonuses 7-12 100 px right; the extra rewards' 376 x 115 list hangs from 15; the rank's frames at 3)
RESULTS = dict([((3, i), (40, 70 + (i - 4) * 35)) for i in (4, 5, 6)] + [((3, 13), (40, 185))]
               + [((3, i), (40, 225 + (i - 7) * 30)) for i in range(7, 13)] + [((3, 15), (420, 75)), ((3, 3), (560, 260))])
TRANSCRIPT = dict([((1, i), (40 + (i - 6) * 150, 150)) for i in range(6, 11)]
                  + [((c, i), (250 + n * 100, 434)) for c, keys in TRANSCRIPT_KEYS.items() for n, i in enumerate(keys)]
                  + [((2, i + d), (40 + i % 3 * 250 + (d == 14) * 60, 90 + i // 3 * 110 + (d == 23) * 50))
                     for i in range(9) for d in (2, 14, 23)] + [((4, i), (40, 60 + (i - 2) * 40)) for i in range(2, 11)])
# the pet page's beast tab (UI 114 container 2, cGameRole.openItemList/openLootList take 34 and 32 as regions): the beasts
# (34, rows of 49 px) under the kind dropdown 33 at the left; the beast 5 (drawn at its bottom middle), its badge 6, name
# 7, level 9 and stars 15-23, its description 14; the stats 24-29 with their 206 px bars right of them; the drops (32,
# rows of 31 px, 153 wide) with the first drop's key 12 beside them (60 x 96: its word at the top, the icon in its
# middle, KEY_ART): a drop's detail opens 250 x 355 left of 32, its bottom at 32's
BEASTS = dict([(34, (20, 60, 188, 392)), (33, (20, 8, 44, 44)), (5, (220, 60, 200, 170)), (6, (220, 240, 44, 44)),
               (7, (270, 240, 160, 30)), (9, (270, 275, 60, 30)), (14, (220, 340, 210, 100)), (32, (440, 260, 160, 186)),
               (12, (610, 260, 60, 96))] + [(i, (220 + (i - 15) * 22, 310, 20, 20)) for i in range(15, 24)]
              + [(i, (440, 60 + (i - 24) * 32, 40, 24)) for i in range(24, 30)])
# the rows the code draws by each component's image alone (cUIComponent.paint; the selected one through
# cGameUI.paintHighlighted, its animation's frame 2): the tab rows and the pet page's sell panel
IMAGED = (9, 11, 33, 67, 78, 86, 94, 107, 117)


# The buttons' words (text ids from WORD_BASE, clear of the ids the code reads), by what the code does on each key:
# {(panel, component): word}; a button the code reads by its number alone (or not at all) shows its number, the slots of
# grids (ids from 100, the bag's worn slots) and the HUD's experience bar none. The start-up panels (cGameLogin), the
# HUD (cGame.handleSoftKey) and its side buttons (14, handleNumberKey: 1-6 the shortcut keys 5, 7, 8, 9, 10, 15), the
# main menu (7, cGameUI.updateMainMenu), the bag (13, cGameRole.handleMenuInput), the role sheet's tabs (9), then the
# keys the comments above name.
WORD_BASE = 3000
WORDS = {(5, 1): 'Start', (0, 1): 'Account', (0, 2): 'Log in', (0, 3): 'Register', (0, 4): 'Password', (0, 5): 'Bind',
         (0, 6): 'Safe code', (6, 9): 'Send', (6, 10): 'Close', (4, 1): 'Account', (4, 2): 'Register', (4, 3): 'Back',
         (1, 1): 'Server', (1, 3): 'Back', (1, 4): 'Groups', (2, 1): 'Enter', (2, 3): 'Back', (2, 6): 'New role',
         (3, 1): 'Name', (3, 2): 'Create', (3, 3): 'Back', (3, 4): 'Kind', (3, 5): 'Style',
         (10, 1): 'Bag', (10, 3): 'More', (10, 5): 'News', (10, 6): 'Quest', (10, 10): 'Map', (10, 11): 'Act',
         (10, 12): 'Gift', (10, 13): 'Task', (10, 15): 'List', (10, 16): 'Shop',
         (14, 1): 'Hit', (14, 2): 'Sk1', (14, 3): 'Sk2', (14, 4): 'Sk3', (14, 5): 'Sk4', (14, 6): 'Sk5', (14, 7): 'Chat',
         (14, 9): 'Next', (14, 10): 'Auto',
         (7, 1): 'Role', (7, 2): 'Skill', (7, 3): 'Bag', (7, 4): 'Pet', (7, 5): 'Mates', (7, 6): 'Guild', (7, 7): 'Set',
         (7, 8): 'Map', (7, 9): 'Forge', (7, 10): 'Mount', (13, 0): 'Use', (13, 1): 'Sort', (9, 3): 'VIP', (9, 4): 'Stats',
         (59, 1): 'Back', (59, 2): 'Role', (59, 3): 'Log out', (59, 5): 'Save', (52, 2): 'OK', (52, 3): 'Cancel',
         (53, 2): 'OK', (53, 3): 'Cancel', (78, 6): 'Close', (78, 7): 'Pay', (31, 5): 'Close', (80, 6): 'Map', (87, 0): 'Map',
         (81, 5): 'Close', (81, 6): 'Send', (82, 4): 'Close', (79, 6): 'Take', (79, 7): 'Close', (55, 1): 'Close',
         (55, 8): 'Lead', (107, 4): 'Close', (84, 0): 'Close', (84, 1): 'Shop', (85, 0): 'Close', (88, 0): 'Close',
         (68, 2): 'Close', (69, 5): 'Close', (90, 0): 'Close', (117, 1): 'Close', (116, 4): 'Feed', (116, 23): 'Close',
         (115, 8): 'Free', (115, 9): 'Free', (42, 6): 'Next', (105, 1): 'Close', (105, 10): 'Use', (105, 11): 'Tidy',
         (105, 14): 'Tidy', (30, 5): 'Lock', (30, 6): 'OK', (30, 7): 'Tidy', (30, 8): 'Leave', (64, 8): 'Make',
         (64, 9): 'Clear', (64, 10): 'Close', (64, 15): '', (54, 2): 'Make', (54, 3): 'Info', (94, 4): 'Close', (94, 5): 'Join',
         (94, 7): 'Kind', (92, 2): 'Back', (92, 4): 'Info', (92, 5): 'Take', (86, 12): 'Back', (49, 2): 'Close',
         (8, 59): 'Title', (8, 60): 'Rank', (9, 1): 'Attr', (9, 2): 'Equip',
         # the dungeon pages (63, cTranscript: 212 leaves, 234 enters, 260 the scores, 261 the stages, 232 the cards) by
         # (panel, container, key): the pages share ids
         (63, 0, 4): 'Back', (63, 0, 5): 'Close', (63, 0, 6): 'Enter', (63, 0, 7): 'Help', (63, 1, 3): 'Back',
         (63, 1, 4): 'Back', (63, 1, 5): 'Leave', (63, 2, 11): 'Back', (63, 2, 12): 'Rank', (63, 2, 13): 'Enter',
         (63, 3, 1): 'Leave', (63, 3, 2): 'Next', (63, 4, 11): 'Cards',
         # the manor (35's plots, spin game, pond and workshops; 36, 37, 39's filters, 40's 932 stop, 927 clear)
         (35, 8): 'Plot', (35, 10): 'Plot', (35, 15): 'Plot', (35, 11): 'Plot', (35, 12): 'Plot', (35, 16): 'Plot',
         (35, 13): 'Plot', (35, 14): 'Plot', (35, 17): 'Plot', (35, 4): 'Spin', (35, 6): 'Fish', (35, 7): 'Work',
         (35, 1): 'Work', (35, 2): 'Work', (35, 9): 'Work', (36, 1): 'Leave', (36, 3): 'List', (37, 1): 'Leave',
         (39, 2): 'Close', (39, 3): 'Gear', (39, 4): 'Tab 2', (39, 5): 'Tab 3', (40, 3): 'Stop', (40, 8): 'Clear',
         # the trade panel's filter tabs (30: 1 the tradable goods), the trading post's own listings (41 container 1)
         (30, 1): 'Trade', (30, 2): 'Tab 2', (30, 3): 'Tab 3', (30, 4): 'Tab 4', (41, 1, 1): 'Back', (41, 1, 2): 'Take',
         (41, 1, 3): 'List',
         # the assist panel (42), the pet pages (115's tabs: 114's containers; 1132/1133 call, 1509 forget, 1503 the
         # log; 116's refine removal and stats; 114's gear slots, none: an empty one shows its two lines (2452, 2453), a
         # worn one its item; 114's beast tab: back to the pet and gear tabs 2, 3, itself 4, the first drop's detail 12 and
         # the kind list 33, cGameRole.handleFilterInput; 117's sell tabs, its bag page's close)
         (42, 1): 'Close', (42, 2): 'Slot1', (42, 3): 'Slot2', (42, 4): 'Slot3', (42, 5): 'Slot4',
         (115, 1): 'Pet', (115, 2): 'Gear', (115, 3): 'Beast', (115, 5): 'Bag', (115, 7): 'Call', (115, 10): 'Call',
         (115, 25): 'Forget', (115, 26): 'Forget', (115, 27): 'Feed', (115, 29): 'Log', (116, 3): 'Out',
         (116, 25): 'Stat', (116, 26): 'Stat', (116, 27): 'Stat', (116, 28): 'Stat', (116, 29): 'Stat', (116, 30): 'Stat',
         (114, 1, 8): '', (114, 1, 9): '', (114, 1, 10): '', (114, 1, 11): '', (114, 1, 12): '', (114, 1, 13): '',
         (114, 2, 2): 'Pet', (114, 2, 3): 'Gear', (114, 2, 4): 'Beast', (114, 2, 12): 'Loot', (114, 2, 33): 'Kind',
         (117, 0, 2): 'Tab 1', (117, 0, 3): 'Tab 2', (117, 1, 2): 'Close',
         # the world map (75: each key group one region, 1-6; 2 sends the last again) and its list (74, cMap)
         (75, 2): 'Again', (74, 1): 'Go', (74, 2): 'Walk', (74, 3): 'World', (74, 4): 'All', (74, 6): 'Lines', (74, 7): 'Extra',
         (74, 8): 'Close', (87, 1): 'Up', (87, 2): 'Down',
         # the server's two-answer question (71, cGameUI's dialogType 9: 0 sends the first answer, the world map's walk; 1
         # the second, or message 1919 when it has none; 2 closes it)
         (71, 0): 'Yes', (71, 1): 'No', (71, 2): 'Close',
         # the mount page (90, cGameVehicle: 754 the owned mounts, 763 ride, 758 the junior and senior trainings, 761 the
         # detail, whose page goes back on 0 and advances on 12, 759) and its list of owned mounts (91: close 2, 755 ride 5)
         (90, 8): 'Mine', (90, 9): 'Ride', (90, 10): 'Basic', (90, 11): 'Elite', (90, 0, 12): 'Detail',
         (90, 1, 0): 'Back', (90, 1, 12): 'Up', (91, 2): 'Close', (91, 5): 'Ride'}
for k, keys in enumerate(((4, 6, 31, 32), (7, 8, 9), (10, 11, 12, 13, 14), (16, 17, 18, 19, 24, 25, 33),
                          (20, 21, 22, 23, 34), (27, 28, 29))):
    WORDS.update({(75, i): 'Go %d' % (k + 1) for i in keys})
# The keys drawn as art (IMAGED: a word in their image), the shop's side column (50, cGameGoods.updateTabs: the bag's
# filters 26, 1, 2, 12, 502 tidy, close, 11 the list again), the forge's tabs (61: worn 3 or bag 1, its works 1-5) and its
# works' keys (62, one container a work, cGameGoods.handleGoodsInput), compose's (64: 11 the product, 14 read again, the
# kinds 16-20 by pendingMode -1, 0, 1, 3, 2; the laid-in materials 0-3, whose tips they ask, and the amount 15,
# whose number paintGoodsPanel draws on it), storage's tabs (105: the storage's filters 0-2, the bag's 31, 1, 2; 12 its
# tab again), the VIP page (92: 3 sends 2504, the packs 6-9; its main page's (container 0, cGameRole.handleVipPageInput) 6
# and 7 the next and previous level, 8 the daily gift 2505, 9 the packs 2501), the lucky grille (69: buy 1 or 10), the
# dice board's roll (68; its 0 takes the picked entry off, 705, cGameNotice.paintPanelOne), the help page's
# texts (82), and the IMAGED rows: the bag's pages (11: filters 0, 1, 2 and 3), the activities
# (67: tabs 0-3, close, 5 its confirm, 6 the walk 252), the store's tabs (78), the titles page (86: 0 the map, 1 2344,
# 2 wear, the kinds 3-9, 10 the list), the dungeon list (94: tabs 1-3, 6 choose, 10 quit), the quest log (107: 2 the
# quests 1160, 3 the monster board)
WORDS.update({(50, 0): 'All', (50, 1): 'Gear', (50, 2): 'Meds', (50, 3): 'Worn', (50, 4): 'Tidy', (50, 5): 'Close',
              (50, 11): 'Renew', (61, 1): 'Worn', (61, 2): 'Bag', (61, 3): 'Gems', (61, 4): 'Tune', (61, 5): 'Move',
              (61, 6): 'Boost', (61, 7): 'Work', (62, 0, 0): 'Info', (62, 1, 2): 'Opt 1', (62, 1, 3): 'Opt 2',
              (62, 1, 4): 'Opt 3', (62, 1, 5): 'Opt 4', (62, 2, 1): 'From', (62, 2, 2): 'To', (62, 3, 1): 'Info',
              (62, 3, 2): 'Opt 1', (62, 3, 3): 'Opt 2', (62, 3, 6): 'Pay', (62, 4, 1): 'Info', (62, 4, 8): 'Opt 1',
              (62, 4, 9): 'Opt 2', (64, 11): 'Item', (64, 14): 'Renew', (64, 16): 'All', (64, 17): 'Kind0',
              (64, 18): 'Kind1', (64, 19): 'Kind3', (64, 20): 'Kind2', (105, 2): 'All', (105, 3): 'Gear', (105, 4): 'Meds',
              (105, 5): 'All', (105, 6): 'Gear', (105, 7): 'Meds', (105, 12): 'Renew', (92, 3): 'Send', (92, 1, 6): 'Pack1',
              (92, 1, 7): 'Pack2', (92, 1, 8): 'Pack3', (92, 1, 9): 'Pack4', (92, 0, 6): 'Next', (92, 0, 7): 'Prev',
              (92, 0, 8): 'Gift', (92, 0, 9): 'Packs', (69, 10): 'Buy 1', (69, 11): 'Buy10', (68, 1): 'Roll', (68, 0): 'Drop',
              (82, 2): 'News', (82, 3): 'Help', (11, 16): 'All', (11, 17): 'Gear', (11, 18): 'Meds', (11, 20): 'Misc',
              (67, 4): 'Close', (67, 5): 'Go', (67, 6): 'Walk', (86, 0): 'Close', (86, 1): 'Show', (86, 2): 'Wear',
              (86, 10): 'List', (94, 6): 'Pick', (94, 10): 'Quit', (107, 2): 'Quests', (107, 3): 'Board'})
WORDS.update({(62, 0, i): 'Gem %d' % (i - 2) for i in range(3, 11)})
WORDS.update({(64, i): 'Mat %d' % (i + 1) for i in range(4)})
WORDS.update({(67, i): 'Tab %d' % (i + 1) for i in range(4)})
WORDS.update({(78, i): 'Tab %d' % (i + 1) for i in range(6)})
WORDS.update({(86, i): 'Kind %d' % (i - 2) for i in range(3, 10)})
WORDS.update({(94, i): 'Tab %d' % i for i in range(1, 4)})
WORDS.update({(80, i): 'Mail%d' % i for i in range(1, 6)})   # the mail page's keys 1-5: the contents of mail 1-5
# text ids the code reads whose label was its method's name: the team popup's key 9 (cGame.updateSocialButtons: 87 leaves,
# 198 puts the picked member out). The forms' commands (44, 45) keep theirs: their Buttons are as wide as their words, and
# a shorter word would move the keys the README and the tests tap.
TEXTS = {87: 'Leave', 198: 'Kick'}
# The keys drawn as art (key_art), by cGame.sprites index: (words {frame: (word, w, h, look)}, shows {animation: frames}).
# 0, the UI sprite: the IMAGED rows' frames (art_frame) and the frames the code swaps into them (the quest log's key 3, 458
# or 390: the monster board; the dungeon list's 6, 358 picks the entry, 271 when it is the one picked already). 4: the
# confirmation's keys (cGameAssist.drawConfirmPanel: animation 54 confirms, 55 goes back, its frame 2 shut while a guide
# waits), the skill tip's key (cGameRole: 221 learns, 222 raises the skill, frame 1 pressed; drawRoleDetail takes its tap
# 10 px round the frame of animation 94, 24 x 24: the key that box, KEY_SHIFT), the sign-in board's key (287),
# and the item tips' keys drawn by frame (cGameGoods.drawIconRows): 594 the shop's (buys the shop's item, sells the bag's),
# 216 the trade panel's (puts the item in the offer), 839 and 841 the storage page's (store the bag's item, take the
# storage's). 2: frame 37, the corner key that closes a tip or panel and ends the fishing round (cFish.updateGame): an X,
# as the NPC panels' close, that the item a tip draws 35 px in from its corner (cGameGoods.paintTip) leaves readable.
ART = {0: ({}, {}), 2: ({37: ('X', 50, 50, 0)}, {}),
       4: (dict([(1000 + k, ('Yes', 90, 45, k)) for k in range(3)] + [(1003 + k, ('No', 90, 45, k)) for k in range(3)]
                + [(1006 + k, ('Learn', 44, 44, k)) for k in range(2)] + [(1008 + k, ('Up', 44, 44, k)) for k in range(2)]
                + [(1010 + k, ('Sign in', 87, 32, k)) for k in range(2)]
                + [(594, ('Trade', 84, 40, 0)), (216, ('Offer', 84, 40, 0)), (839, ('Store', 84, 40, 0)), (841, ('Take', 84, 40, 0))]),
           {54: [1000, 1001, 1002], 55: [1003, 1004, 1005], 221: [1006, 1007], 222: [1008, 1009], 287: [1010, 1011]})}
KEY_SHIFT = {f: (-10, -10) for f in range(1006, 1010)}
# the settings' switches (cGameUI.drawTreeNode, a row's column of type 1: sprite 4's frame 299 while its bit is 0, 301
# while it is 1, both at 299's width from the row's right end, where handleTreeClick takes their tap): a set bit turns
# the music, the sounds, others' effects or the vibration off (cGameUtils, cGame), and the names off (cGame.updateHeroTurn)
ART[4][0].update({299: ('On', 64, 32, 0), 301: ('Off', 64, 32, 2)})
# The store's buy keys (cGame.drawRightGoods: frame 537 at a cell's (400, 177), 538 while pressed; drawLeftGoods:
# 843 at (159, 177), 844 pressed; both take their tap in 537's size): keys with their word, 537's 48 x 24, beside the price
# lines and above the left column's count of goods left (y 200), which the bare 64 x 32 843 covered
ART[4][0].update({537: ('Buy', 48, 24, 0), 538: ('Buy', 48, 24, 1), 843: ('Buy', 48, 24, 0), 844: ('Buy', 48, 24, 1)})
# the sign-in board's way out (cGameNotice.handleMainState: sprite 3's animation 2 at the panel's corner, its tap the
# 50 x 50 there)
ART[3] = ({1000: ('Close', 50, 50, 0)}, {2: [1000]})
# The player popup (cHero.refreshHeroUi: cGameUI.layoutTable01/02, no text ids), whose entries cGameUI.paintGrid draws as
# sprite 4's animations in 90 x 45 cells (frame 1 the picked one) and handleAction runs by their action ids: 88 chats in
# private (3), 89 shows the player's gear (2, 1102), 90 asks for a trade (4), 91 for his friendship (5, 1201), 92 invites
# him into the guild (6, 1710), 93 into the team (7, 1301), 217 parts with a comrade (31, 1207), 346 asks for his title
# (40, 3855), 432 lists his comrades (46, 1210)
POPUP = {88: 'Chat', 89: 'Gear', 90: 'Trade', 91: 'Friend', 92: 'Guild', 93: 'Team', 217: 'Part', 346: 'Title', 432: 'Comrades'}
for k, (a, w) in enumerate(sorted(POPUP.items())):
    ART[4][0].update({1012 + 2 * k: (w, 86, 41, 0), 1013 + 2 * k: (w, 86, 41, 1)})
    ART[4][1][a] = [1012 + 2 * k, 1013 + 2 * k]
# the mail page's take key (cGameNotice.handleRewardScreen: animation 277 at a mail's slot + (49, 225), its tap 117 x 47 from
# 12 px above; 2366 takes the mail's gold and items): the key that tap's width, down to the tap's foot, frame 1 the pressed one
ART[4][0].update({1030: ('Take', 117, 35, 0), 1031: ('Take', 117, 35, 1)})
ART[4][1][277] = [1030, 1031]
# The function grid (HUD key 3, More; cGame.paintRewards): a cell shows frame 0 of sprite 2's animation of its item id at the
# cell's corner + (40, 18), where cGameUI.findTouchedItem takes an 85 x 65 tap; its word tells what handleUIAction does with
# the item: 2 the help text, 3 the next target (cGameAssist.switchTarget), 25 closes the NPC panel and the map's overlays
# (cGameSocial.hidePanel), 35 the announcement (3301, UI 82), 36 the feedback form (UI 81), 38 the score lists (810), 43
# the friends (1001), 44 the mounts (750), 45 a task's page (650), 49 VIP (2500), 50 and 51 the dungeon lists (256, kinds
# 1 and 2), 55 the task log (1160), 56 the trading post (858). Its own dark ground (none of the map's blocks is grey),
# GRID_AT its place: in the middle of the tap, right of the grid's corner Close (frame 37) that it would cover.
GRID_LOOK = len(LOOKS)
LOOKS.append(0xFF26262E)
GRID = {2: 'Help', 3: 'Target', 25: 'Hide', 35: 'Notice', 36: 'Feedback', 38: 'Ranks', 43: 'Friends', 44: 'Mount',
        45: 'Task', 49: 'VIP', 50: 'Dungeon 1', 51: 'Dungeon 2', 55: 'Quests', 56: 'Market'}
for k, (item, word) in enumerate(sorted(GRID.items())):
    ART[2][0][1000 + k] = (word, 70, 50, GRID_LOOK)
    ART[2][1][item] = [1000 + k, 1000 + k]   # its frame 1 too: 50 and 51 show it below protocol 4
GRID_AT = {1000 + k: (10, 8) for k in range(len(GRID))}
# the icons of the requests that wait by the hero (cGameUI.paintAssists, at the corners of the hero's box; cHero's
# handleTouchInput opens one tapped): 117 top left a friend's (kind 8, 1203), 118 top right a team's (0 and 1, 1302), 120
# bottom right a trade's (7), 119 and 191 bottom left a guild's (9, 1711) and a message's (10, 1724); 24 px high, so the
# two on a side stand beside the hero's 48, on a ground of their own
ASSIST_LOOK = len(LOOKS)
LOOKS.append(0xFF8C2C7A)
for f, word in ((117, 'Friend'), (118, 'Team'), (119, 'Guild'), (120, 'Trade'), (191, 'Note')):
    ART[2][0][f] = (word, 56, 24, ASSIST_LOOK)


def art_frame(word, frame=None, sprite=0):
    """The UI sprite's (or sprite's) frame (or frame) showing word on a 44 px key, its animation's frame 2 picked
    (paintHighlighted)."""
    words, shows = ART.setdefault(sprite, ({}, {}))
    found = [f for f in shows if f >= 1000 and words[f] == (word, 44, 44, 0)]
    if frame is None and found:
        return found[0]
    n = 1000 + len([k for k in words if k >= 1000])
    f, picked = (n, n + 1) if frame is None else (frame, n)
    words[f], words[picked] = (word, 44, 44, 0), (word, 44, 44, 1)
    shows[f] = [f, f, picked]
    return f


for f, w in ((458, 'Board'), (390, 'Board'), (358, 'Pick'), (271, 'Chosen')):
    art_frame(w, f)
# Keys the code paints on where their word would stand, their word in a look of their own (the button's animation,
# KEY_ANIMS: UI sprite animations from 120, which the code draws nowhere; their text none), {key: (word, w, h)}: the beast
# tab's first drop key (114 container 2's 12, BEASTS: cGameRole.drawSkillIcon paints the drop's icon and mark at its
# middle), a strip across its top; the forge's picked item keys (62's 0 and 3's 1, FORGE), the whole strip
KEY_ART = {(114, 2, 12): ('Loot', 60, 30), (62, 0, 0): ('Info', 200, 30), (62, 3, 1): ('Info', 200, 30)}
KEY_ANIMS = {}
for key, (w, width, height) in sorted(KEY_ART.items()):
    f = 1000 + len([k for k in ART[0][0] if k >= 1000])
    ART[0][0].update({f: (w, width, height, 0), f + 1: (w, width, height, 1)})
    KEY_ANIMS[key] = 120 + len(KEY_ANIMS)
    ART[0][1][KEY_ANIMS[key]] = [f, f, f + 1]
    WORDS[key] = ''
# The keys the pages give image type 8 at run time, the UI data's sprite table row 8 (UI_KEYS: cGame.sprites[7],
# which no page draws by number), drawn by the frame the code names (cUIComponent.paint) or its animation's frame 2
# (paintHighlighted): the dungeon list's key 10 (cGameCopy.updateActionButton: 459 enters the picked dungeon, 220; 370
# leaves the run, 221; 371 that key shut, the hero not in the run's queue), the titles page's (cGameRole.updateButtons,
# refreshRoleInfo: 1 319 sends 2344; 2 318 wears the picked title, 2342, 55 takes off the worn one, 2343; 10 327 opens
# the filter column) and the activities page's keys 5 and 6 by the activity's kind (cGameNotice.updateButtons, confirm:
# 186 the dice board, 140 the same when its entry is in state 3, 185 the lucky grille, 57 the way there (222) or the
# travel (215), 178 and 60 sign up for and leave the arena, 131 opens the mail, goals, exchange, level rewards, sign-in
# board or collections, 42 the web page, 202 the way there and 204 the walk, 252)
UI_KEYS = 7
for f, w in ((459, 'Enter'), (370, 'Leave'), (319, 'Show'), (318, 'Wear'), (55, 'Take off'),
             (327, 'Filter'), (186, 'Play'), (140, 'Play'), (185, 'Draw'), (57, 'Go'), (178, 'Join'), (60, 'Leave'),
             (131, 'Open'), (42, 'Visit'), (202, 'Go'), (204, 'Walk')):
    art_frame(w, f, UI_KEYS)
ART[UI_KEYS][0][371], ART[UI_KEYS][1][371] = ('Leave', 44, 44, 2), [371] * 3   # shut in each look
WORD_IDS = {}


def word(p, c, i):
    """The text id of the word on button i of panel p, container c (0: none)."""
    if i >= 100 or p == 12 or (p, i) == (10, 9):
        return 0
    return WORD_IDS.setdefault(WORDS.get((p, c, i), WORDS.get((p, i), str(i))), WORD_BASE + len(WORD_IDS))


def ui_data(panels=120):
    """cGameUI.loadUI's layout: the start-up panels above; elsewhere every (panel, container,
    component id) the code names with literal numbers (the guides' buttons, cGameGuide.addUiButton, too), as a
    component of the class it is cast to (a button otherwise), focus id = its id."""
    ref = re.compile(r'(?:\((cUI\w+)\)\s*)?(?:cGameUI\.)?(?:findComponent|getComponent|getControl|getButton|getChild'
                     r'|getElement|getUIComponent|getUiButton|getWidget|getLabel|getCheckBox|getMenuComponent|addUiButton)'
                     r'\(\s*(0x[0-9a-fA-F]+|\d+)\s*,\s*(\w+)\s*,\s*(0x[0-9a-fA-F]+|\d+)\s*\)')  # numbers in hex too
    ref2 = re.compile(r'(?:\((cUI\w+)\)\s*)?(?:cGameUI\.)?getComponent\(\s*(\d+)\s*,\s*(\d+)\s*\)')  # container 0
    cont = re.compile(r'(?:uiList\[|selectContainer\(\s*)(\d+)(?:\]\.containers\[|\s*,\s*)(\d+)')  # selected ones too
    loop = re.compile(r'for\s*\(\s*int\s+(\w+)\s*=\s*(\d+)[^;]*;\s*\1\s*(<=?)\s*(\d+)\s*;[^)]*\)\s*')
    comps, conts, arrays, tags, grids = {}, {}, {}, [], set()
    for name in sorted(os.listdir(SRC)):
        if name.endswith('.java') and not re.search(r'\.\d+\.java$', name):
            text = open(os.path.join(SRC, name), encoding='utf-8', errors='replace').read()
            for cls, p, c, i in ref.findall(text) + [(k, p, '0', i) for k, p, i in ref2.findall(text)]:
                key = (int(p, 0), int(c) if c.isdigit() else c, int(i, 0))
                if cls in CLASSES or key not in comps:
                    comps[key] = CLASSES.get(cls, 1)
            for m in loop.finditer(text):  # getComponent(p, c, i) in the body of for (int i = a; i <= b; ...)
                body, depth, j = text[m.end():], 0, 0
                while j < len(body) and not (depth == 0 and body[j] in ';}' and (body[0] != '{' or body[j] == '}')):
                    depth += {'{': 1, '}': -1}.get(body[j], 0)
                    j += 1
                var = re.escape(m.group(1))
                for cls, p, c in re.findall(r'(?:\((cUI\w+)\)\s*)?(?:cGameUI\.)?getComponent\(\s*(\d+)\s*,\s*(\d+)\s*,\s*'
                                            + var + r'\s*\)', body[:j]):
                    for i in range(int(m.group(2)), int(m.group(4)) + (m.group(3) == '<=')):
                        key = (int(p), int(c), i)
                        if cls in CLASSES or key not in comps:
                            comps[key] = CLASSES.get(cls, 1)
            for p, c in cont.findall(text):
                conts[int(p)] = max(conts.get(int(p), 0), int(c) + 1)
            arrays.update(re.findall(r'(\w+)\s*=\s*(?:new int\[\]\s*)?\{([\d,\s]+)\}', text))
            tags += re.findall(r'new cUITag\(\s*(\d+)\s*,\s*(\d+)\s*,\s*(?:\w+\.)?(\w+)\s*\)', text)
            grids.update(int(p) for p in re.findall(r'getUIContainer\((\d+)\)\.components', text))
    for p, c, name in tags:  # a tab bar's buttons, named by an id array
        for i in re.findall(r'\d+', arrays.get(name, '')):
            comps.setdefault((int(p), int(c), int(i)), 1)
    for p in grids:  # slot grids read by index (12 slots after up to 3 other children): ids from 100; the bag's worn
        # slots (12) stand alone, ids 1-12: cGameRole.handleMenuInput takes a key code less one as the slot
        for i in WORN if p == 12 else range(100, 100 + 15 - len([k for k in comps if k[0] == p and k[1] == 0])):
            comps[(p, 0, i)] = 1
    comps = {k: v for k, v in comps.items() if k[0] not in LOGIN}
    for (p, c), ids in PANEL_KEYS.items():
        for i in ids:
            comps.setdefault((p, c, i), 1)
    for i in [k[2] for k in comps if k[:2] == (10, 0)]:  # the HUD's second layout (cGame: in a team) has the first's keys
        comps.setdefault((10, 1, i), comps[(10, 0, i)])
    for (c, i) in TRANSCRIPT:  # the cards, stages and counts are places (labels): taps on them go to the pages
        comps[(63, c, i)] = 1 if i in TRANSCRIPT_KEYS[c] else 0
    comps[(78, 0, -1)] = 0
    comps[(105, 0, 8)] = comps[(105, 0, 9)] = 0  # the storage page's grids: places only, taps go to the grids
    comps[(41, 1, 6)] = 0  # the trading post's bag grid: a place
    comps[(39, 0, 1)] = 0  # the manor's seed panel's bag grid (cGameRole.handleRoleGoodsInput): a place
    for i in range(11, 17):  # the pet's feed page's labels, copied from the page's 8-13 (cGameRole.openAttributeView: 11 + k)
        comps[(116, 0, i)] = CLASSES['cUILable']
    comps[(79, 0, 0)] = CLASSES['cUILable']  # the online gift's panel: a place, under its keys
    comps[(54, 0, 4)] = CLASSES['cUILable']  # the workshop detail's description panel (ORDER)
    for i in range(7, 12):  # the forge's boost tab: the places of the cost, the gold's two parts and the material lists (FORGE)
        comps[(62, 3, i)] = CLASSES['cUILable']
    for i in (7, 12, 13, 21, 22):  # compose's places of the cost, the money, the product's name and the bars (COMPOSE)
        comps[(64, 0, i)] = CLASSES['cUILable']
    comps[(82, 0, 1)] = CLASSES['cUILable']  # the help page's text's place (cGameUI.updateTextScroll)
    for k in GROUND_LABELS:
        comps[k] = CLASSES['cUILable']
    comps[(60, 0, 19)] = CLASSES['cUILable']  # the role view's level: a place, its number drawn on it (cGameRole.drawStatsPanel)
    comps[(81, 0, 7)] = comps[(81, 0, 8)] = CLASSES['cUILable']  # the feedback form's lines' places
    for i in (1, 4, 5, 6):
        comps[(40, 0, i)] = CLASSES['cUILable']
    for i in (3, 8):
        comps[(40, 0, i)] = CLASSES['cUIButton']
    comps[(114, 2, 34)] = comps[(114, 2, 32)] = 0  # the beast tab's lists: places only, taps go to the lists
    comps[(114, 2, 7)] = CLASSES['cUIText']  # the beast page's name, cast to cUIText through a local (cGameRole.openLootList)
    for i in ROWS:  # the rows' page: places only, drags go to the list
        comps[(8, 2, i)] = 0
    for (p, c, i) in [k for k in comps if not isinstance(k[1], int)]:  # a variable container:
        t = comps.pop((p, c, i))                                       # in each one
        for cc in range(max(conts.get(p, 1), 1)):
            comps.setdefault((p, cc, i), t)
    geometry = {}
    for p, panel in LOGIN.items():
        for i, (cls, x, y, w, h) in panel.items():
            comps[(p, 0, i)] = CLASSES[cls]
            geometry[(p, 0, i)] = (x, y, w, h)
    for (p, c, i) in comps:
        conts[p] = max(conts.get(p, 0), c + 1)
    out = be('b', 2) + be('bbb', UI_SPRITE, 0, 0) + be('bbb', 8, 0, UI_KEYS) + be('b', panels)
    for p in range(panels):
        n = max(conts.get(p, 1), 1)
        out += be('b', n)
        for c in range(n):
            order = ORDER.get((p, c), ())
            ids = sorted((i for (pp, cc, i) in comps if pp == p and cc == c), key=lambda i: order.index(i) if i in order else len(order) + i)
            # the login panels and the manor's screen (UI 35's field, state 57's first paint) stand on a full-screen back
            back = (UI_SPRITE, UI_BACK) if p in LOGIN or (p, c) == (35, 0) else (UI_SPRITE, UI_PAGE) if p in PAGE_GROUNDS or (p, c) in PAGE_TABS \
                else (UI_SPRITE, UI_SIDE) if p in SIDE_PAGES \
                else (UI_SPRITE, UI_DIALOG) if p in (52, 53) else (0, 0)
            # the container's id (cUIContainer.flags, which cGameUI.getContainer looks for): its index
            # the manor workshop's recipe list (49) is the left half: its detail (54) opens right of it; the countdown panel
            # (40) a box in the middle (COUNTDOWN)
            box = (200, 120, 400, 240) if p == 40 else (0, 0, 400 if p == 49 else 800, 480)
            out += be('hhhhhhbhbhhh', c, *box, 0, back[0], back[1], 0, 0, 0, 0)
            # the focus grid: one column of the focusable ids (-1 is an empty cell, which key moves skip); the map's HUD
            # (10) and side buttons (14), moved in one frame with the focus shared, one cell: the arrows walk the hero
            cells = [i for i in ids if i >= 0][:1 if p in (10, 14) else None]
            out += be('bb', 1, len(cells)) + b''.join(be('b', i) for i in cells) + be('b', len(ids))
            for k, i in enumerate(ids):
                t = comps[(p, c, i)]
                k -= (p, c) == (86, 0)  # the titles page's keys in the places they had before its ground label (-1) came first
                # elsewhere small squares in columns from the right edge, leaving the map free; the
                # side buttons (14) two columns left of the HUD's (10), both being on the map at once
                x, y, w, h = geometry.get((p, c, i), (752 - (k // 8 + (p == 14) * 2) * 50, 50 + k % 8 * 52, 44, 44))
                if p in (7, 78):  # the main menu's and the store's tab rows, along the bottom, clear of the pages; the
                    # main menu's Guild and Forge left of its Role, clear of the bag's money counters
                    # (cGameGoods.drawStatusNumbers: x 410 and 576, y 437)
                    x, y = {5: 100, 8: 50}.get(k, 150 + k * 50) if p == 7 else 150 + k * 50, 430
                if p == 78 and i in MALL_TABS:
                    x = MALL_TABS[i]
                if p == 74:  # the world map's list keys (cMap.handleTabInput), a row above its headers (y 70) and list:
                    x, y = 445 + k * 50, 8  # its place column (x 730) and the description below it run to the edge
                if p == 11:  # the bag's page tabs (cGameGoods.update, in the bag's state 21): a row above
                    x, y = 370 + k * 50, 8  # the bag's grid (at 370, 60), clear of the columns and of the
                    # pages' tabs and closes along the top (the pelt exchange's from 264, the panels' at 710)
                if p in (9, 61):  # the role sheet's and the forge's tabs, a row above the main menu's
                    x, y = 150 + k * 50, 380
                if p == 14 and c == 0 and i in SIDE:  # side buttons 4 and 5 at the bottom: the code
                    x, y = SIDE[i]                      # stacks 6 and 9 above 5, label 8 above 4
                if p == 31 and c == 0 and i in SHOP:
                    x, y = SHOP[i]
                if p == 35 and c == 0:
                    (x, y), w, h = MANOR[i], 80, 80
                if p == 55 and i in TEAM:
                    x, y = TEAM[i]
                if p == 105 and c == 0:
                    x, y = STORAGE[i]
                if p == 41 and c == 1 and i in OWN:
                    x, y = OWN[i]
                if p == 62 and (c, i) in FORGE:
                    x, y, w, h = FORGE[(c, i)]
                if p == 64 and c == 0 and i in COMPOSE:
                    x, y = COMPOSE[i]
                if p == 30 and c == 0 and i in TRADE:
                    x, y = TRADE[i]
                if p == 63 and (c, i) in TRANSCRIPT:
                    x, y = TRANSCRIPT[(c, i)]
                if p == 63 and (c, i) in RESULTS:
                    x, y = RESULTS[(c, i)]
                if p == 63 and c == 1 and 6 <= i <= 10:  # a reward card is drawn about 144 x 200 from its box (its
                    w, h = 140, 200                     # name 72 px in, 150 down), which is also where a tap picks it
                if p in PAGES and c == 0 and i in PAGES[p]:
                    x, y = PAGES[p][i]
                if p == 8 and c == 2 and i in ROWS:
                    x, y, w, h = ROWS[i]
                if p == 39 and c == 0 and i == 1:
                    x, y = 40, 60
                if p == 107 and c == 0 and i in (5, 6):  # the monster board (cGameNotice): its beasts (boardRect, rows of
                    # 72 px, the name in the middle) and the places of the one picked (listRect, rows of 102 px, each with
                    # its go key at the row's right end, 454..554 in), left of the keys' column
                    x, y, w, h = (20, 60, 166, 306) if i == 5 else (190, 60, 554, 306)
                if p == 81 and c == 0 and i == 4:  # the feedback's text (a cUIText: it wraps and clips to its box)
                    w, h = 300, 100
                if p == 40:
                    x, y, w, h = COUNTDOWN[i]
                if p == 79 and i == 0:  # the online gift's panel, about its prizes and keys: a press on it that no key takes
                    w, h = 320, 330         # stays there (cGame.updateBag); its text is drawn 210 px down its middle
                if p == 49 and i == 2:  # the recipe tree's close, under its rows and inside the countdown panel's box: a
                    x, y = 340, 310         # key fires on the press, and the release it leaves must not close that panel
                if p == 114 and c == 2 and i in BEASTS:
                    x, y, w, h = BEASTS[i]
                if (p, c, i) in PETS:
                    x, y, w, h = PETS[(p, c, i)]
                if p == 10 and i == 9:  # the HUD's component 9 (cGame.handleSoftKey has no key 9), where the experience bar
                    x, y, w, h = 180, 466, 306, 14  # is drawn (cGame.paintExpBar, 306 x 14): the bottom strip, under the chat's lines
                if p == 54:  # its container stands at x 400, right of the recipe list's
                    x, y, w, h = WORKSHOP[i]
                    x -= 400
                if t == 7 and (p, c, i) not in geometry:  # a tree (NPC menus, lists) fills the page body
                    x, y, w, h = 100, 80, 200 if p == 41 else 600, 340  # the trading post's: its left column, clear of its rows
                # text id (a button's word; 0 draws a label), frame sprite -1 (none) but on the rows drawn by their image, colour white, colour
                # group -1 (none)
                image = (UI_SPRITE, UI_SMALL) if p in IMAGED else (-1, 0)
                if p in IMAGED and t == 1 and ((p, c, i) in WORDS or (p, i) in WORDS):  # its word in its frame
                    image = (UI_SPRITE, art_frame(WORDS.get((p, c, i), WORDS.get((p, i)))))
                if (p, c, i) == (54, 0, 4):
                    image = (UI_SPRITE, UI_PAGE)
                if (p, c, i) in GROUND_LABELS:
                    x, y, w, h, image = 0, 0, 800, 480, (UI_SPRITE, UI_PAGE)
                text = 1 if t == 6 else word(p, c, i) if t == 1 else 0
                out += be('b', t) + be('hhhhhhbhbib', i, x, y, w, h, text, image[0], image[1], 0, 0xFFFFFF, -1)
                anim = KEY_ANIMS.get((p, c, i), UI_BUTTON if (p, c, i) in geometry else UI_SMALL)
                # a label: no text id of its own, its text (setText) from its left end (alignment 4), on one line
                out += {0: be('hbb', 0, 4, 0), 1: be('hb', UI_SPRITE, anim), 2: be('hbb', UI_SPRITE, anim, 0),
                        3: be('bbbb', 0, 0, 1, 1), 4: be('hbbbbb', 0, 0, 1, 0, 0, 0), 5: be('ib', 0, 0),
                        6: be('bbb', 0, 0, 0), 7: be('b', 0)}[t]
    return out


# the HUD's experience bar (cGame.paintExpBar, at UI 10 component 9): sprite 2's frame 79 its ground, 81 the fill,
# which stands 53 px in (the bar is clipped from there to the earned share of 81's width), 78 the mark drawn over its start
BAR, BAR_COLOURS = [((306, 14), (79,)), ((253, 14), (81,))], {8: 0xFF202830, 9: 0xFF3C9BE6}
# the HUD's gift key (UI 10 component 12, cGame.paintBagBtn): frame 34 its mark, drawn at the key's corner, 140 the ready
# mark 40 px down, at its foot; animation 33 (one frame) the glow cGame.effectPlayer draws 10 px right of and 20 px above
# a key (or at its corner: cConnect.onPlayerSpawn), in the gap beside it: none of them over the words of the keys
BAR += [((10, 10), (34,)), ((24, 4), (140,)), ((6, 6), (33,))]
BAR_COLOURS.update({10: 0xFFE6E73A, 11: 0xFFE6E73A, 12: 0xFFE6E73A})
# the HUD's marks of the three side lists at the screen's left edge (cGame.drawStatusIcons: sprite 2's animations 52, 40
# and 41, their frame 1 while a list is open, drawn at x -10 after the open chat): in the 18 px at the edge, clear of the
# chat's lines (from x 20; frame 40 is also the pet's mark on side key 8, cGame.paintHeroPreview, 4 px left of it)
EDGE_AT = {f: (min(0, 28 - SIZES[f % len(SIZES)][0]), 0) for f in (40, 41, 42, 52, 53)}
# the panels' edges and corners (sprite 3's 98 top, 99 bottom, 100 left, 101 right, 94-97 the corners from the top left,
# cGameGoods.paintPanelFrame: each drawn at its edge's start, 33 px left at each end for the corners): thin strips inside
# the panel, which cover neither its text nor what stands beside it; the guide's arrows (261 left, 262 right, 263 down,
# 264 up, cGameGuide.drawGuideFrame, which writes the hint 42 px below, 42 above, 92 left or 92 right of the arrow): the
# hint's ground, 200 x 40 about where its text goes (and where the arrow stood), over what it points beside
PANEL = [((16, 3), (98, 99)), ((3, 16), (100, 101)), ((33, 3), (94, 95, 96, 97)), ((200, 40), (261, 262, 263, 264))]
PANEL_SHIFT = {99: (0, -3), 101: (-3, 0), 95: (-33, 0), 96: (0, -3), 97: (-33, -3), 261: (-100, 22), 262: (-100, -62),
               263: (-200, -8), 264: (0, -8)}
PANEL_COLOURS = {9: 0xFFE0C080, 10: 0xFFE0C080, 11: 0xFFE0C080, 12: 0xFF182430}
# the snow's flakes (cGameWeather: sprite 10's frames 33-36, SnowEmitter's speedMax less the flake's speed, drawn at each
# flake's place all over the map): small white squares, the faster the bigger, that leave the map beneath them to be seen
SNOW = [((8 - 2 * k, 8 - 2 * k), (33 + k,)) for k in range(4)]
SNOW_COLOURS = {len(SIZES) + k: 0xFFF4F8FF for k in range(4)}
# the pages that draw a frame of sprite 3 at the screen's corner before all else stand on it, the pages' slate over the whole
# screen (the UI sprite's 991): the skill page's 21 (cGameRole.paintHeader), the trade panel's 65 (cGameGoods.drawPanel), the
# activities' 324 (cGameNotice, before paintInterface) and the sign-in board's 584 (cGameNotice.handleMainState)
PANEL.append(((800, 480), (21, 65, 324, 584)))
PANEL_COLOURS[8 + len(PANEL)] = SLATE
# The marks cGameUI.drawNumber draws at the corner of the number it writes 20 px right of it (sprite 3's 80 energy,
# 81 action, 82 gold, 83 silver: the forge's cost, the shop's prices...): 16 px squares, which leave the number readable;
# the team popup's rows (cGame.drawTabs: sprite 3's 128, 129 the picked one, 45 px apart, the member's name
# written from 25 px in; cGameUI.getSelectedIndex takes a row by 128's size) the rows' 300 x 45, light, the picked gold
for size, frames, colour in (((16, 16), (80, 81), 0xFF40C0FF), ((16, 16), (82,), 0xFFE6C030), ((16, 16), (83,), 0xFFC8C8D0),
                             ((300, 45), (128,), 0xFFE8DCC0), ((300, 45), (129,), 0xFFF0C860)):
    PANEL.append((size, frames))
    PANEL_COLOURS[8 + len(PANEL)] = colour

# The item icons (the UI sprite's animation 0, cGame.paintElement, drawn from the point the code gives) at most
# 48 x 36: in the store's cells (cGame.drawRightGoods, drawLeftGoods) they stand 49 px left of the price lines and 36 px
# above the left column's count of goods left (y 200); an icon of a bigger module hid their first words
ICON = (48, 36)
# The marks of money that texts carry inline (MWLib.strFmtText's "[\\I]" of set 4, cGame.altSprites[4]: the store's
# prices, the rewards' gold and silver) within a line of text (26 px), which the 40 px icons overran onto the next line
MONEY_MARK = (16, 16)


def main():
    ui = ui_data()
    put('0/0.dat', text_table({**TEXTS, **{v: k for k, v in WORD_IDS.items()}}).encode('utf-8'))
    # cGame.sprites; 0 is also the UI sprite (its animation 1 the skill icons by number: cGameRole.renderUnits); 6's
    # animation 0 the icons by number (cTranscript.drawRewards); 4's animations the popup grids' icons (cGameUI.paintGrid:
    # the action tables' ids, up to 1544)
    for i in range(12):
        put('1/%d.dat' % i, sprite(i / 12.0, anims=1600 if i == 4 else 400, palettes=2, steps=8, strip=255 if i == 6 else 1,
                                   big=[((400, 360), (118, 757))] + PANEL if i == 3 else BAR if i == 2 else SNOW if i == 10 else (),
                                   counts={14: 32, 33: 1} if i == 2 else None,   # 2's 14: a skill's cooldown, 32 steps; 33 the glow
                                   shift={81: (53, 0), 33: (-6, 14), **GRID_AT, **EDGE_AT} if i == 2 else PANEL_SHIFT if i == 3 else KEY_SHIFT if i == 4 else None,
                                   fixed=BAR_COLOURS if i == 2 else PANEL_COLOURS if i == 3 else SNOW_COLOURS if i == 10 else None, art=ART.get(i)) if i else
            sprite(0, anims=460, palettes=2, sizes=UI_SIZES, fixed={UI_BACK: 0xFF182430, UI_BUTTON: 0xFF3A6EA5, len(UI_SIZES): SLATE, len(UI_SIZES) + 1: SLATE}, strip=255,
                   steps=8, big=[((800, 480), (UI_SIDE, UI_PAGE)), ((420, 330), (UI_DIALOG,))], shift={UI_SIDE: (540, 0), UI_DIALOG: (380, 0)}, art=ART[0],
                   icons=ICON))   # 460: the quest log's tab 3 takes image 458 (cGameNotice.updateRefreshButton)
    for i in range(11):  # actor and portrait sprites (0 also the NPC marks 138-140, cGameUtils.drawIconByType)
        put('2/%d.dat' % i, sprite(i / 11.0 + 0.03, frames=141, anims=120, palettes=1, feet=True, sizes=[(32, 48)]))
    for i in range(11):  # login, banner, label, mini map, marker, armour sprites
        put('7/%d.dat' % i, sprite(i / 11.0 + 0.06, palettes=1))
    put('10/0.dat', array1([]))  # font char map: no glyph frames, text falls back to the system font
    fonts = [0xFFFFFFFF, 0xFFFFFF00, 0xFFFF4040, 0xFF40FF40, 0xFF40C0FF]
    for i in range(1, 22):
        put('10/%d.dat' % i, sprite(0, frames=1, anims=1, palettes=5, sizes=[(12, 16)], colours=fonts))
    put('11/9.dat', sprite(0.15, frames=8, anims=8, palettes=1, sizes=[(24, 24)]))
    for i in range(6):  # item icon sprites; 4 the marks of money in texts (MONEY_MARK)
        put('15/%d.dat' % i, sprite(i / 6.0 + 0.09, palettes=1, sizes=[MONEY_MARK if i == 4 else (40, 40)]))
    seq = list(range(16))
    for i in (2, 3, 4, 5):  # id lists of sprite types 1, 4, 2, 6 (cGame.loadSpriteFromTable)
        put('12/%d.dat' % i, array1(seq))
    # action table (cGame.lookupAction): id, then effect sprite, palette, module mapping at
    # levels 0 and 1
    put('12/0.dat', array1([v for a in range(1, 17) for v in (a, a - 1, 0, -1, a - 1, 0, -1)]))
    put('12/1.dat', array1([v for r in range(1, 9) for v in (r, 0, 0, 0, 0, 0, 0)]))
    put('12/6.dat', array1(list(range(11))))
    put('12/7.dat', array2([[r, 0] for r in range(1, 9)]))
    # spawn table (cGame.iconTable): a header (id, 0) and no spawn records; the code names rows
    # up to 115
    put('12/8.dat', array2([[r, 0] for r in range(128)]))
    put('12/9.dat', ui)
    for i in range(6):
        put('13/%d.mp3' % i, wav(220 * (i + 2)))
    for i in list(range(10, 18)) + list(range(20, 27)) + list(range(30, 40)) + list(range(40, 45)) + list(range(50, 56)):
        put('13/%d.ogg' % i, wav(300 + 20 * i, ms=60))


if __name__ == '__main__':
    main()
