{
 "success": 1,
 "table_magic_slideshow": [
  {
   "id": "1",
   "icon": "thumb.jpg",
   "link": "hearts",
   "lock": "0",
   "text_name": "Falling Hearts",
   "download_count": "1520",
   "size_mb": "0.06",
   "like_photo": "860",
   "music": "Sweet Hearts"
  },
  {
   "id": "2",
   "icon": "thumb.jpg",
   "link": "sparkle",
   "lock": "0",
   "text_name": "Star Sparkle",
   "download_count": "820",
   "size_mb": "0.06",
   "like_photo": "460",
   "music": "Night Stars"
  }
 ]
}
