package cn.brilelix.goa.document;

/**
 * 待阅公文 (state waitRead) and 已阅公文 (state read), as ModuleActivity opens them: the tabs of
 * DocumentFragment for read tasks, which pass the state on to their lists.
 */
public class DocumentFragmentToRead_ extends DocumentFragment_ {
}
