{
 "data": [
  {
   "id": 1,
   "name": "Hindi"
  },
  {
   "id": 2,
   "name": "English"
  }
 ]
}
