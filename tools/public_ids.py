#!/usr/bin/env python3
"""Pins every resource that src/main/res defines to the id the given R.java gives it.

Writes <out>/values/public.xml for aapt (a second -S folder), so the R.java files of the first
commit stay the R that compiles. Usage: public_ids.py src/main/res target/generated-res
"""
import os, re, sys
import xml.etree.ElementTree as ET

res, out = sys.argv[1], sys.argv[2]
r_ids = {}  # (type, R name) -> id
for path in ["src/main/java/com/dalnorix/gxtv/R.java", "src/main/java/com/tordefen/multiscreen/ui/R.java"]:
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and kind != "styleable":
            r_ids.setdefault((kind, m.group(1)), int(m.group(2), 0))

defined = set()  # (type, res name)
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        if kind != "values":
            defined.add(("color" if kind == "color" else kind, name.split(".")[0]))
            continue
        for el in ET.parse(os.path.join(res, folder, name)).getroot().iter():
            if el.tag == "public" or "name" not in el.attrib:
                continue
            tag = {"string-array": "array", "integer-array": "array", "declare-styleable": None}.get(el.tag, el.tag)
            if tag == "item":
                tag = el.get("type")
            if tag and tag != "enum" and tag != "flag":
                defined.add((tag, el.get("name")))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (kind, name), rid in sorted(r_ids.items(), key=lambda e: e[1]):
    if kind == "id" and ("id", name) not in defined:
        lines.append(f'    <item type="id" name="{name}"/>')
        defined.add(("id", name))
for (kind, name), rid in sorted(r_ids.items(), key=lambda e: e[1]):
    res_name = next((n for k, n in defined if k == kind and n.replace(".", "_") == name), None)
    if res_name:
        lines.append(f'    <public type="{kind}" name="{res_name}" id="0x{rid:08x}"/>')
lines.append("</resources>")
os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("\n".join(lines) + "\n")
