#!/usr/bin/env python3
"""Puts androidx's Fragment in the place of the platform's (deprecated) one in class files, as
Jetifier does for an androidx build: ARouter 1.5.2 (its route compiler and its runtime) names only
the platform and support-library fragments, and the app routes support and androidx ones.
Usage: jetify.py FILE.class... (in place) or jetify.py IN.jar OUT.jar."""
import struct
import sys
import zipfile

NAMES = {b"android/app/Fragment": b"androidx/fragment/app/Fragment",
         b"android.app.Fragment": b"androidx.fragment.app.Fragment"}


def rewrite(data):
    """The class file with its matching UTF-8 constants replaced; other bytes unchanged."""
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    pos, index = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = bytes(data[pos + 3:pos + 3 + length])
            text = NAMES.get(text, text)
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + length
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
        index += 2 if tag in (5, 6) else 1
    out += data[pos:]
    return bytes(out)


if __name__ == "__main__":
    if sys.argv[1].endswith(".jar"):
        with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], "w", zipfile.ZIP_DEFLATED) as dst:
            for item in src.infolist():
                data = src.read(item.filename)
                dst.writestr(item, rewrite(data) if item.filename.endswith(".class") else data)
    else:
        for name in sys.argv[1:]:
            with open(name, "rb") as f:
                data = f.read()
            with open(name, "wb") as f:
                f.write(rewrite(data))
