#!/usr/bin/env python3
"""Builds the TaldaTra.sqlite asset from the text schema (run by build/android-res.sh).

Usage: make-db.py [schema.sql [output.sqlite]]
Defaults: src/main/schema/TaldaTra.sql -> target/assets/TaldaTra.sqlite, relative to the repo.
"""
import os
import sqlite3
import sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
schema = sys.argv[1] if len(sys.argv) > 1 else os.path.join(base, "src", "main", "schema", "TaldaTra.sql")
out = sys.argv[2] if len(sys.argv) > 2 else os.path.join(base, "target", "assets", "TaldaTra.sqlite")

os.makedirs(os.path.dirname(out), exist_ok=True)
tmp = out + ".tmp"
if os.path.exists(tmp):
    os.remove(tmp)

with open(schema, encoding="utf-8") as f:
    script = f.read()

db = sqlite3.connect(tmp)
try:
    db.executescript(script)
    db.commit()
finally:
    db.close()
os.replace(tmp, out)
