#!/usr/bin/env python3
"""Writes the app's bundled data files in src/main/assets from the stand-in data set in stubs/data
(stations.json, trains.json), in the shapes app/traindata and app/data read:
trains_and_stations_11.db (SQLite tables trains, schedule, station; user_version 138 as the helpers
open it), stations.json, station_list.json, trains.json, array_station_location_keys and
array_station_location_values. Run: python3 stubs/make-assets.py"""
import json
import os
import sqlite3

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
data = os.path.join(root, "stubs", "data")
assets = os.path.join(root, "src", "main", "assets")
os.makedirs(assets, exist_ok=True)

stations = json.load(open(os.path.join(data, "stations.json")))
trains = json.load(open(os.path.join(data, "trains.json")))
days = ["Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"]


def write(name, value):
    with open(os.path.join(assets, name), "w", encoding="utf-8") as f:
        json.dump(value, f, ensure_ascii=False, indent=1)
        f.write("\n")


write("stations.json", {s["code"]: "%s-%s" % (s["name"], s["code"]) for s in stations})
write("station_list.json", ["%s-%s" % (s["name"], s["code"]) for s in stations])
write("array_station_location_keys", [s["code"] for s in stations])
write("array_station_location_values", ["%s,%s" % (s["lat"], s["lng"]) for s in stations])
# the bundled train list is version 1; later versions come with the trains.zip refresh
write("trains.json", ["%s/%s" % (t["number"], t["name"]) for t in trains if t.get("listVersion", 1) <= 1])

db_path = os.path.join(assets, "trains_and_stations_11.db")
if os.path.exists(db_path):
    os.remove(db_path)
db = sqlite3.connect(db_path)
db.executescript("""
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE trains (tid TEXT, tno TEXT, tname TEXT, ttype TEXT, day TEXT, class TEXT, istnid TEXT, istno TEXT);
CREATE TABLE schedule (tid TEXT, scode TEXT, arrive TEXT, depart TEXT, day TEXT, distance TEXT);
CREATE TABLE station (scode TEXT, sname TEXT, lat TEXT, lng TEXT);
""")
for s in stations:
    db.execute("INSERT INTO station VALUES (?, ?, ?, ?)", (s["code"], s["name"], str(s["lat"]), str(s["lng"])))
for tid, t in enumerate(trains, 1):
    runs = "".join("Y" if d in t["days"] else "N" for d in days)
    stops = t["stops"]
    db.execute("INSERT INTO trains VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
               (str(tid), t["number"], t["name"], t["type"], runs, " ".join(t["classes"]), stops[0]["code"], str(len(stops))))
    for s in stops:  # in stop order: the app reads them without ORDER BY
        db.execute("INSERT INTO schedule VALUES (?, ?, ?, ?, ?, ?)",
                   (str(tid), s["code"], s["arr"], s["dep"], str(s["day"]), str(s["km"])))
db.execute("PRAGMA user_version = 138")
db.commit()
db.execute("VACUUM")
db.close()
print("wrote", assets)
