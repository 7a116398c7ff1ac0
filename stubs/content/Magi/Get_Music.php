{
 "success": 1,
 "data_music_online": [
  {
   "id": "1",
   "name": "Morning Walk",
   "link": "morning_walk.mp3",
   "author": "Sample Band",
   "duration": "00:10",
   "icon": ""
  },
  {
   "id": "2",
   "name": "Night Drive",
   "link": "night_drive.mp3",
   "author": "Loopback Trio",
   "duration": "00:10",
   "icon": ""
  }
 ]
}
