package com.solmeria.plugin;

// the dictionary plug-in that the keyboard binds
interface IDctService {
    List<String> CandidateList(String sequence, String rawSequence, String word, int len, boolean phraseahead);
    int delUsDb(String largeWord, String chs);
    void addUsDb(String lWord, String largeWord, int addfreq, int choicenum);
    List<String> GetData();
    void sendKeys(String keyLayout);
}
